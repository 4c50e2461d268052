/*
 * Lombok row model that pairs a member card number with a storage card number.
 */
package com.quatatec.customized.company.ur.members.models.storage.Model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class StorageCardExcelModel {

    @ApiModelProperty(value = "会员卡号",name = "memberCardNum")
    private String memberCardNum;

    @ApiModelProperty(value = "储值卡卡号",name = "storageCardNum")
    private String  storageCardNum;

    /**
     * Declaring the two-argument constructor removes the implicit default one, so this explicit
     * no-argument constructor keeps the class usable where an empty instance is needed.
     */
    public StorageCardExcelModel(){

    }
    public StorageCardExcelModel(String memberCardNum, String storageCardNum){
        this.memberCardNum = memberCardNum;
        this.storageCardNum = storageCardNum;
    }
}
