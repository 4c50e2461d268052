/*
 * Holds a goods card with its consignee address and order details, built through the Lombok
 * builder or either generated constructor. Only createDate is a Date; expiredDate and orderTime
 * are Strings, so their format is whatever the caller stores.
 */
package com.quatatec.customized.facade.models.po;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusLittleStarGoodCardEntityPO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String cardNo;
    private String consigneeAddress;
    private String consigneeArea;
    private String consigneeCity;
    private String consigneeProvince;
    private String consigneeName;
    private String consigneePhone;
    private String corpCode;
    private Date createDate;
    private String eorderNo;
    private String expiredDate;
    private String orderId;
    private String orderIdOnline;
    private String orderItem;
    private String orderTime;
    private String trace;
}
