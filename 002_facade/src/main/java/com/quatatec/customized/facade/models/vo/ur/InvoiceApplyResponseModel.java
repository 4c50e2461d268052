package com.quatatec.customized.facade.models.vo.ur;

import java.util.List;

import lombok.Data;

@Data
public class InvoiceApplyResponseModel {

    /**
     * 品牌代码
     *
     */
    private String brand_code;

    /**
     * 门店编码
     *
     */
    private String store_sn;

    /**
     * 收银机编码
     *
     */
    private String workstation_sn;

    /**
     * 小票编码
     *
     */
    private String check_sn;

    /**
     * 小票日期，格式：yyyy-MM-dd HH:mm:ss
     *
     */
    private String check_time;

    /**
     * 小票金额
     *
     */
    private String total_amount;


    /**
     * 开票金额
     *
     */
    private String collected_amount;

    /**
     * 发票状态, "NONE",// 无   "APPLY",// 申请中   "READY",// 准备开票，  "IN_PROGRESS",// 开票中  "SUCCESS",// 开票成功 "FAILED",//开票失败  "EXCEPTION"//异常
     *
     */
    private String invoice_status;

    /**
     * 发票信息,
     *
     */
    private List<InvoiceInfoResponseModel> invoice_info;

    /**
     * The explicit no-argument constructor allows instances to be created empty and filled through
     * setters.
     */
    public InvoiceApplyResponseModel() {
    }
}
