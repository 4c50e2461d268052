package com.quatatec.customized.facade.models.po;

import java.util.Date;

import lombok.Data;

/**
 * 积分方案的订单支付方式
 */
@Data
public class Cus361PointsCalculationPayType {
    /**
     * id
     */
    private Long id;

    /**
     * 所属公司ID
     */
    private Long sysCompanyId;

    /**
     * 所属品牌ID
     */
    private Long brandId;

    /**
     * 支付方式编码
     */
    private String payCode;

    /**
     * 支付方式名称
     */
    private String payMessage;

    /**
     * 是否参与积分发放
     */
    private String isSendPoint;

    /**
     * 修改人姓名
     */
    private String modifiedUserName;

    /**
     * 修改人id
     */
    private Long modifiedUserId;

    /**
     * 创建人姓名
     */
    private String createUserName;

    /**
     * 创建人id
     */
    private Long createUserId;

    /**
     * 是否有效
     */
    private String valid;

    /**
     * 创建日期
     */
    private Date createDate;

    /**
     * 备注信息
     */
    private String remark;
}
