/*
 * Notice operations returning ResponseData: one built from a card, a flow record and two amounts,
 * and two taking a level-change request. Only memberLevelChange has a mapping, a POST with the
 * request as JSON body; the interface carries no @FeignClient.
 */
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.vo.ur.notice.NoticeMemberLevelChangeReqVo;
import com.quatatec.customized.facade.models.vo.ur.notice.NoticeRechargeCardChangeRspVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.math.BigDecimal;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * UR notices, served by URNoticeService under /ur/notice (memberLevelChange); the other two are called in-process only.
 */
public interface URNoticeServiceFeign {

    /**
     * Amounts are BigDecimal, so exact decimal values pass without floating-point rounding.
     */
    ResponseData<NoticeRechargeCardChangeRspVo> noticeRechargeCardChange(CusUrRechargeCardPO cardPO, CusUrRechargeCardRecordPO rechargeCardRecordPO, BigDecimal amount, BigDecimal giveAmount);

    ResponseData<NoticeRechargeCardChangeRspVo> noticeMemberLevelChange(NoticeMemberLevelChangeReqVo reqVo);

    @PostMapping("/memberLevelChange")
    ResponseData<NoticeRechargeCardChangeRspVo> memberLevelChange(@RequestBody NoticeMemberLevelChangeReqVo reqVo);
}
