/*
 * A points order. It has the order number, member card number and name, and the shipping name and
 * mobile with province, city, district and street address. It also carries the user's comments and
 * a creation time.
 */
package com.quatatec.customized.facade.models.vo.shininghouse;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class IntegralOrders implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNo;
    private String memberCardNo;
    private String memberName;
    private String shippingName;
    private String shippingMobile;
    private String shippingProvince;
    private String shippingCity;
    private String shippingDistrict;
    private String shippingAddress;
    private String userComments;
    private Date gmtCreate;
}
