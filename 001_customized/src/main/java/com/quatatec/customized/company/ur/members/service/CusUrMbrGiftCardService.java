/*
 * Service contract for gift-card administration. It covers adding, editing and batch-activating
 * cards, list and single-card queries, review, Excel import with import-task listings, and Excel
 * export of cards and card details. Every method reports its result through ResponseData. The two
 * exports return ResponseData<String> and also take the HttpServletRequest.
 */
package com.quatatec.customized.company.ur.members.service;

import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardPO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardDetailVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardTaskDetailVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardTaskVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardVO;
import com.quatatec.customized.facade.models.vo.GiftCardToExamineVO;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import javax.servlet.http.HttpServletRequest;

public interface CusUrMbrGiftCardService {

    ResponseData addGiftCardList(CusUrMbrGiftCardVO cusUrMbrGiftCardVO);

    ResponseData modifyGiftCard(CusUrMbrGiftCardVO cusUrMbrGiftCardVO);

    ResponseData batchActivationGiftCard(CusUrMbrGiftCardVO cusUrMbrGiftCardVO);

    ResponseData getGiftCardList(CusUrMbrGiftCardVO cusUrMbrGiftCardVO);

    /**
     * Unlike the other queries, this one takes the persistence object itself as its argument
     * rather than a VO.
     */
    ResponseData getGiftCard(CusUrMbrGiftCardPO cusUrMbrGiftCardPO);

    /**
     * Import takes a file URL rather than an uploaded stream, together with the acting account as
     * SysAccountPO.
     */
    ResponseData importGiftCardExcel(String fileUrl, SysAccountPO sysAccountPO);

    ResponseData giftCardToExamine(GiftCardToExamineVO giftCardToExamineVO);

    ResponseData<String> exportGiftCardExcel(CusUrMbrGiftCardVO cusUrMbrGiftCardVO, HttpServletRequest request);

    ResponseData getImportGiftCardList(CusUrMbrGiftCardTaskVO cusUrMbrGiftCardTaskVO);

    ResponseData getImportGiftCardDetailsList(CusUrMbrGiftCardTaskDetailVO cusUrMbrGiftCardVoInVO);

    ResponseData getGiftCardDetailList(CusUrMbrGiftCardDetailVO cusUrMbrGiftCardDetailVO);

    ResponseData getGiftCardDetailByCardNoList(CusUrMbrGiftCardDetailVO cusUrMbrGiftCardDetailVO);

    ResponseData<String> exportGiftCardDetailExcel(CusUrMbrGiftCardDetailVO cusUrMbrGiftCardDetailVO, HttpServletRequest request);
}
