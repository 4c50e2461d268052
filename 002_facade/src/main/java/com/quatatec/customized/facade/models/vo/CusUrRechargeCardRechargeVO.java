/*
 * Serializable Lombok data holder for a card recharge view. It names the company, brand, card and
 * member, carries explanation and constitution text, and lists the card styles and recharge gift
 * options.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class CusUrRechargeCardRechargeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;

    private Long sysBrandId;

    private String cardNo;

    private String memberCode;

    private String explainContent;

    private String cardStyleCode;

    private String constitutionName;

    private String constitutionContent;

    private List<CusUrRechargeCardStylePO> cardStyleList;

    private List<CusUrRechargeGiveVO> rechargeGiveList;


}
