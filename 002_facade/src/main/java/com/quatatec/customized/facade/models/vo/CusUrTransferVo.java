/*
 * Request body for transferring stored-value card balance from a member. It names the company,
 * brand, card style, transferrer, date, message and amount.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class CusUrTransferVo {
  
	@ApiModelProperty(value = "memberCode", name = "会员code")
	@NotNull
	private String memberCode;
	
	@ApiModelProperty(value = "sysCompanyId", name = "企业id")
	@NotNull
	private Long sysCompanyId;
	
	@ApiModelProperty(value = "sysBrandId", name = "品牌id")
	@NotNull
	private Long sysBrandId;
	
	@ApiModelProperty(value = "givecardStylecode", name = "转增卡面code")
	@NotNull
	private String givecardStylecode;
	
	@ApiModelProperty(value = "name", name = "转赠人姓名")
	@NotNull
	private String transferName;
	
	/**
	 * The date is kept as text, so this class does not check its format.
	 */
	@ApiModelProperty(value = "transferDate", name = "转增日期")
	@NotNull
	private String transferDate;
	
	@ApiModelProperty(value = "transferMessage", name = "转增留言")
	@NotNull
	private String transferMessage;
	
	@ApiModelProperty(value = "transferMoney", name = "转增金额")
	@NotNull
	private BigDecimal transferMoney;
}
