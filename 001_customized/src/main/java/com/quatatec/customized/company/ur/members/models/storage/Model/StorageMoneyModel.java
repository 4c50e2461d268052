/*
 * Holds a stored-value card number and its balance, plus optional member name, phone and member
 * card number; Lombok generates accessors, a builder and both constructors.
 */
package com.quatatec.customized.company.ur.members.models.storage.Model;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotNull;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StorageMoneyModel {
    @ApiModelProperty(name = "storageCardNum", value = "储值卡卡号", example = "72.36.", dataType = "String", required = true)
    @NotNull
    private String storageCardNum;
    /**
     * Balance is kept as a String, not a number, so callers must format and parse it themselves.
     */
    @ApiModelProperty(name = "balance", value = "余额", example = "72.36.", dataType = "String", required = true)
    @NotNull
    private String balance;
    private String vipName;
    private String phone;
    private String vipCardNum;
}
