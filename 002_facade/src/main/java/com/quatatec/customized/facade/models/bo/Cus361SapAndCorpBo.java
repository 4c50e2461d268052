/*
 * A plain Lombok data holder grouping corporation, SAP customer, channel, area and origin store
 * codes, with generated accessors, equals and toString.
 */
package com.quatatec.customized.facade.models.bo;

import lombok.Data;

@Data
public class Cus361SapAndCorpBo {

    //集团
    private String corpCode;

    //集团名称
    private String corpName;

    //sap
    private String sapCustomerCode;

    //渠道名称
    private String channelName;

    //区域
    private String areaCode;

    //门店

    private String originStoreCode;


}
