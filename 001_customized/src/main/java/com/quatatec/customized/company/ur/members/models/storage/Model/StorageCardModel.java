/*
 * Lombok data carrier for one storage card record, built through the builder or either
 * constructor. It holds the company and brand ids, which are marked @NotNull, along with the
 * creator, the member card number, the balance, the storage card number, a remark and a
 * task-detail id.
 */
package com.quatatec.customized.company.ur.members.models.storage.Model;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class StorageCardModel {
    @ApiModelProperty(name = "sysCompanyId", value = "公司id", example = "72.36.", dataType = "String", required = true)
    @NotNull
    private Long sysCompanyId;

    @ApiModelProperty(name = "brandId", value = "品牌id", example = "72.36.", dataType = "String", required = true)
    @NotNull
    private Long brandId;

    @ApiModelProperty(name = "createUserId", value = "创建人id", example = "72.36.", dataType = "Long")
    private Long createUserId;

    @ApiModelProperty(name = "createUserName", value = "创建人姓名", example = "72.36.", dataType = "String")
    private String createUserName;

    @ApiModelProperty(name = "vipCardNo", value = "会员卡号", example = "72.36.", dataType = "String")
    private String vipCardNo;

    @ApiModelProperty(name = "balance", value = "余额", example = "72.36.", dataType = "BigDecimal")
    private BigDecimal balance;

    @ApiModelProperty(name = "storageCardNo", value = "储值卡号", example = "72.36.", dataType = "String")
    private String storageCardNo;

    /**
     * Despite its name, remark is documented as a code string: 1 for a single addition, 2 for a
     * batch import.
     */
    @ApiModelProperty(name = "remark", value = "1新增 2批量导入", example = "72.36.", dataType = "String")
    private String remark;
    /**
     * Documented as the id of this record's row in the task detail data.
     */
    @ApiModelProperty(name = "taskDetailId", value = "taskDetial中本条记录id", example = "72.36.", dataType = "Long")
    private Long taskDetailId;

}
