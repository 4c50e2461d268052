/*
 * Recharge card configuration held as a plain bean: rule texts, gift entries, daily and monthly
 * limits, gift amounts and selectable card styles. Only getters and setters are generated, so
 * instances compare by identity, unlike the charge request classes.
 */
package com.quatatec.customized.facade.models.vo.ur;

import com.quatatec.customized.facade.models.vo.CusUrRechargeGiveVO;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Getter
@Setter
public class CusUrRechargeCardConfigVO implements Serializable {
    private String constitutionContent;
    private List<CusUrRechargeGiveVO> giveList;
    private String giveMessage;
    private String giveDescription;
    private String receiveDescription;
    private String shareDescription;
    /**
     * Counts and type codes are boxed Integer and amounts are BigDecimal, so each can be null when
     * unset, and no range is checked here.
     */
    private Integer everyDayLimit;
    private BigDecimal everyDayLimitAmount;
    private BigDecimal giveLimitAmount;
    private BigDecimal giveAmount;
    private BigDecimal remainderGiveAmount;
    private String explainContent;
    private String constitutionName;
    private String sharePic;
    private Integer everyMonthLimitType;
    private BigDecimal everyMonthLimitAmount;
    private Integer everyMonthLimitCount;
    /**
     * Serializable like the outer class, so a config whose style list is non-empty can be
     * serialized.
     */
    @Getter
    @Setter
    public static class CardCodeVO implements Serializable {
        @ApiModelProperty(value = "卡面code")
        private String cardStyleCode;
        @ApiModelProperty(value = "卡面url")
        private String imgUrl;
        @ApiModelProperty(value = "是否默认卡片(1是 0否)")
        private Integer defaultStyle;
    }
    /**
     * Each style entry's code and image url use the same field names the add-record request
     * carries for the chosen style.
     */
    private List<CardCodeVO> cardStyleList;



}
