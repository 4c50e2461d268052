/*
 * Service contract for gift-card use: list queries, detail lookup, verification, updates, and
 * saving consume details one at a time or as a list. Every method except getGiftCardList works
 * from GiftCardConsumeRequestVO.
 */
package com.quatatec.customized.company.ur.members.service;

import com.quatatec.centerstageservice.models.po.SysAccountPo;
import com.quatatec.customized.company.ur.members.models.git.QueryGiftCardRequestVo;
import com.quatatec.customized.facade.models.vo.GiftCardConsumeRequestVO;
import com.quatatec.customized.facade.models.vo.GiftCardConsumeResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

/**
 * <p>
 * 礼品卡 服务定义
 * </p>
 */
public interface GiftCardService {
    /**
     * Takes SysAccountPo from the center-stage models, not the SysAccountPO token type used by
     * CusUrMbrGiftCardService, and returns its list as a String inside ResponseData.
     */
    ResponseData<String> getGiftCardList(QueryGiftCardRequestVo queryGiftCardRequestVo, SysAccountPo sysAccountPo);

    ResponseData<GiftCardConsumeResponseVO> queryGiftCardDetail(GiftCardConsumeRequestVO requestVO);

    ResponseData modifyGiftCardVerification(GiftCardConsumeRequestVO requestVo);

    ResponseData updateGiftCard(GiftCardConsumeRequestVO requestVo);

    ResponseData saveGiftCardDetail(GiftCardConsumeRequestVO consumeRequestVO);

    ResponseData batchSaveGiftCardDetail(List<GiftCardConsumeRequestVO> requestVOList);
}
