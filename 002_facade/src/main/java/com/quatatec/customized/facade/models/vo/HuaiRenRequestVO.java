/*
 * Plain data holder whose getters, setters, equals, hashCode, toString and no-arg and all-args
 * constructors come from Lombok.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
* 功能描述: 礼品核销出入参
*/
@Data
@AllArgsConstructor
@NoArgsConstructor
public class HuaiRenRequestVO {
    //erp品类
    private String category;
    //erp会员号
    private String offlineCardNo;
    //品牌id
    private Long  brandId;
    //品牌编码
    private   String brands;
    /**
     * Holds a second brand code beside brands; the all-args constructor takes it fifth, between
     * brands and sessionTokenId.
     */
    private String offlineBrandCode;
    //收银流水号
    private  String   sessionTokenId;


}
