/*
 * One subordinate member row. It has the member code and card number, two pairs of name and phone,
 * and bind and operate times. It also holds the operator, the contributed commission as an
 * Integer, a bind status code and a head portrait string.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class SubordinateMemeberResVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberCode;
    private String cardNo;
    private String cName;
    private String cPhone;
    private String name;
    private String phone;
    private Date bindTime;
    private Date operateTime;
    private String operater;
    private Integer contributionCommission;
    private Integer distribBindStatus;
    private String headPortraits;
}
