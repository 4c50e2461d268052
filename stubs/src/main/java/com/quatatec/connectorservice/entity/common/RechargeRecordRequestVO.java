// Stand-in: recharge record message of the connector service (not available here).
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class RechargeRecordRequestVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private String serialNumber;
    private String wxSerialNumber;
    private String outTradeNo;
    private String memberCode;
    private String petCard;
    private String cardStyleCode;
    private Double rechargeMoney;
    private Double rewardMoney;
    private Double balance;
    private Date validDate;
    private String vipId;
    private String vipNo;
    private String vipName;
    private String vipPhone;
    private String offlineCardNo;
    private String unionId;
    private String openId;
    private Integer isNotCallBackCustomized;
}
