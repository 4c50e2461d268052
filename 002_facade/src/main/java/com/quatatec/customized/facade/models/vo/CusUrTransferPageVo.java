/*
 * Carries the data for a card-transfer page: the card styles to choose from, the member's current
 * stored-value balance, the gift message and description texts, and the mini-program share text
 * and image. Lombok generates the accessors, the builder and both constructors.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class CusUrTransferPageVo {

	/**
	 * In each annotation here, value repeats the field name and name holds the display label.
	 */
	@ApiModelProperty(value = "cardStyleList", name = "卡面")
	private List<CusUrRechargeCardStylePO> cardStyleList;
	
	@ApiModelProperty(value = "money", name = "当前会员储值卡余额")
	private BigDecimal money;
	
	@ApiModelProperty(value = "giveMessage", name = "赠送留言")
	private String giveMessage;
	
	@ApiModelProperty(value = "giveDescription", name = "赠送说明")
	private String giveDescription;
	
	@ApiModelProperty(value = "shareDescription", name = "小程序分享说明")
	private String shareDescription;
	
	@ApiModelProperty(value = "sharePic", name = "小程序分享图")
	private String sharePic;
}
