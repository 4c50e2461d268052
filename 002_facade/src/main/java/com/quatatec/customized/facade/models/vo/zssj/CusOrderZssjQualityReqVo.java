/*
 * Holds the input for an order quality trace query: company and brand IDs, an optional member card
 * number, the order number and the order time, with Bean Validation marks that take effect only
 * when a validator runs on it.
 */
package com.quatatec.customized.facade.models.vo.zssj;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @description: 订单质量追溯入参
 **/
@Data
public class CusOrderZssjQualityReqVo implements Serializable {
    private static final long serialVersionUID = 3226881654750198540L;

    /**
     * A null here is rejected only when Bean Validation is applied to this object.
     */
    @NotNull
    private Long sysCompanyId;

    @NotNull
    private Long sysBrandId;

    /**
     * 会员卡号
     */
    private String memberCardNo;

    /**
     * 订单编号
     */
    @NotNull
    private String orderNo;

    /**
     * Has no constraint, so it may be null.
     */
    private Date placeOrderTime;

    public Long getSysCompanyId() {
        return sysCompanyId;
    }

    public Long getSysBrandId() {
        return sysBrandId;
    }

    public String getMemberCardNo() {
        return memberCardNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Date getPlaceOrderTime() {
        return placeOrderTime;
    }

    public void setSysCompanyId(Long sysCompanyId) {
        this.sysCompanyId = sysCompanyId;
    }

    public void setSysBrandId(Long sysBrandId) {
        this.sysBrandId = sysBrandId;
    }

    public void setMemberCardNo(String memberCardNo) {
        this.memberCardNo = memberCardNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlaceOrderTime(Date placeOrderTime) {
        this.placeOrderTime = placeOrderTime;
    }
}
