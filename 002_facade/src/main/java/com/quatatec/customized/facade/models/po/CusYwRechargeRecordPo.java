/*
 * Records one recharge payment: the store, serial and payment voucher numbers, the card and
 * holder, and the amounts paid and given. It also keeps the payment date and state, the online and
 * offline posting statuses, and the applied rule, stored both by id and as JSON text. @Data
 * supplies the accessors.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusYwRechargeRecordPo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private Long sysStoreId;
    private String storeName;
    private String serialNumber;
    private String wxPayVoucherNo;
    private String cardNo;
    private Long cardType;
    private String erpId;
    private String name;
    private String petcard;
    private Double rechargeMoney;
    private Double giveMoney;
    private Date paymentDate;
    private Long state;
    private String staffCode;
    private Integer onlineToAccountStatus;
    private Integer offlineToAccountStatus;
    private Long cusYiwenMbrRechargeRuleId;
    private String cusYiwenMbrRechargeRuleJson;
    private Boolean valid;
    private Date createDate;
}
