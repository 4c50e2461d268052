/*
 * Gift card change record request that combines one change's data with list query filters. The
 * change data is the amount, serial number, change type, consuming store and change date. The
 * filters are a date range, paging, a name, card or phone keyword, a member code list and a
 * validity flag. Company, brand, money, serialNumber and alterationType carry @NotNull, which is
 * checked only when the object goes through Bean Validation.
 */
package com.quatatec.customized.facade.models.vo.mj;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * No defaults are set, so pageNum, pageSize, valid and both date bounds stay null unless sent;
 * serialNumber accepts an empty string, and money has no sign or range constraint.
 */
@Getter
@Setter
public class CurMjGiftCardRecordRequestVo {

    /**
     * 企业ID
     */
    @NotNull(message = "企业id不能为空")
    private Long sysCompanyId;

    /**
     * 品牌ID
     */
    @NotNull(message = "品牌id不能为空")
    private Long sysBrandId;

    /**
     * 会员id
     */
    private String memberCode;

    /**
     * 会员名称
     */
    private String memberName;

    /**
     * 实体卡号
     */
    private String cardNo;

    /**
     * mj会员id
     */
    private String erpId;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 变更金额
     */
    @NotNull(message = "变更金额不能为空")
    private BigDecimal money;

    /**
     * 流水号
     */
    @NotNull(message = "流水号不能为空")
    private String serialNumber;

    /**
     * 更改类型
     */
    @NotNull(message = "更改类型不能为空")
    private Byte alterationType;

    /**
     * 消费门店id
     */
    private Long consumeStoreId;

    /**
     * 消费门店编码
     */
    private String consumeStoreCode;

    /**
     * 消费门店名称
     */
    private String consumeStoreName;

    /**
     * 线下消费门店编码
     */
    private String offlineConsumeStoreCode;


    /**
     * 更改日期
     */
    private Date alterationDate;

    /**
     * 礼品卡号
     */
    private String giftCardNo;

    /**
     * 开始时间
     */
    private Date startDate;

    /**
     * 结束时间
     */
    private Date endDate;


    /**
     * 当前页
     */
    private Integer pageNum;

    /**
     * 每页条数
     */
    private Integer pageSize;

    /**
     * 会员名称/卡号/手机号搜索关键词
     */
    private String memberNameOrCodeOrPhoneSearch;
    /**
     * 会员卡号列表
     */
    private List<String>  memberCodeList;

    /**
     * 有效性
     */
    private Boolean valid;

    /**
     * 创建时间
     */
    private Date createDate;
}
