package com.quatatec.customized.common.constants;

/**
 * Codes and reasons of the 361 import endpoints: batch-level codes answered to the caller, row-level
 * reasons stored with the failed rows and reported back. 100 is also the connector's "no data" code.
 */
public enum Cus361ResponseEnum {
    /**
     * The 1xx codes refer to the whole batch (number, data, size); codes from 201 on name the
     * single field a row is missing.
     */
    CUS_361_FAILED_GET_BATCH_NO(100, "批次号不能为空"),
    CUS_361_FAILED_GET_BATCH_DATA(101, "数据为空"),
    CUS_361_FAILED_ADD_BATCH_DATA(102, "接收批量数据上限为1000条"),
    CUS_361_CHANNEL_FAILED_GET_COMPANY_CODE(201, "所属公司code不能为空"),
    CUS_361_CHANNEL_FAILED_GET_SAP_CODE(202, "sap加盟商code不能为空"),
    CUS_361_AREA_FAILED_GET_AREA_CODE(203, "区域code不能为空"),
    CUS_361_AREA_FAILED_GET_AREA_INFO(204, "区域描述不能为空"),
    CUS_361_STORE_FAILED_GET_BRAND_CODE(205, "品牌code不能为空"),
    CUS_361_STORE_FAILED_GET_STORE_CODE(206, "店铺code不能为空"),
    CUS_361_STORE_FAILED_GET_INFO_BY_361DZ(207, "根据361DZ品牌查询店铺信息为空");

    private final int code;
    private final String message;

    Cus361ResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
