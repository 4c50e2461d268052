/*
 * Filter for recharge card statistics. It matches on card, member name and phone, recharge card
 * number, and trade type and channel codes, within a date range, tenant ids and paging.
 */
package com.quatatec.customized.facade.models.vo;

import java.util.Date;
import lombok.Data;

@Data
public class CusUrRechargeCardStatisticReqVo {
    private String cardNo;
    private String name;
    private String phone;
    private String rechargeCardNo;
    private Integer tradeTypeCode;
    private Integer chargeChannel;
    private Integer pageNumber;
    private Integer pageSize;
    private Date startDate;
    private Date endDate;
    private Long sysCompanyId;
    private Long sysBrandId;
}
