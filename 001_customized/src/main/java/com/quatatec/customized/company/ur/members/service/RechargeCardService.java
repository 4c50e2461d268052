/*
 * Declares the operations a recharge-card service provides: card configuration, lookup and
 * listing, refunds and refund audits, consumption and order returns, transfers between members,
 * passwords and SMS codes, invoices, statistics, exports and charge records. Most methods wrap
 * their result in ResponseData. The card-level query, consume, return, adjust and password methods
 * instead return bare business objects and report failure by throwing PolicyException or
 * Exception. Company and brand ids travel with almost every request, either as separate arguments
 * or inside the request objects.
 */
package com.quatatec.customized.company.ur.members.service;

import com.quatatec.connectorservice.entity.common.RechargeRecordRequestVO;
import com.quatatec.customized.common.utils.PolicyException;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.bo.CardPasswordBO;
import com.quatatec.customized.facade.models.bo.CardResponseBo;
import com.quatatec.customized.facade.models.bo.CusUrCardRefundRecordBO;
import com.quatatec.customized.facade.models.bo.RechargeCardBO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.vo.BaseCompanyBrandVO;
import com.quatatec.customized.facade.models.vo.CusUrCardRefundRecordVO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardCountRespListVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPassVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardRechargeVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardSmsPwdVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStatisticRespVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStyleVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCountReqVo;
import com.quatatec.customized.facade.models.vo.CusUrRefundAuditRequestVo;
import com.quatatec.customized.facade.models.vo.CusUrRefundAuditRespVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageReqVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferVo;
import com.quatatec.customized.facade.models.vo.RechargeCardConsumeVO;
import com.quatatec.customized.facade.models.vo.RechargeCardModifyVO;
import com.quatatec.customized.facade.models.vo.RechargeCardOrderNoRequestVo;
import com.quatatec.customized.facade.models.vo.RechargeCardStatusRequestVo;
import com.quatatec.customized.facade.models.vo.RefundRechargeCardRequestVo;
import com.quatatec.customized.facade.models.vo.SendSmsAuthCodeVo;
import com.quatatec.customized.facade.models.vo.UrRechargeCardVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordListReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordListRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordQueryRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordRefundedRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeAddRecordRspVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyReqVo;
import com.quatatec.customized.facade.models.vo.ur.ChargeVerifyRspVo;
import com.quatatec.customized.facade.models.vo.ur.InvoicePreviewModel;
import com.quatatec.customized.facade.models.vo.ur.RechargeInvoiceModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceCallbackResponseModel;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Every method is abstract, so behaviour, validation and transactions belong wholly to the
 * implementing class; callers can rely only on these signatures and declared exceptions.
 */
public interface RechargeCardService {

    ResponseData addRechargeConfig(CusUrRechargeConfigVO cusUrRechargeConfig);

    /**
     * Configuration is keyed by the company and brand pair, the same scoping that
     * getCardStyleIsDel and getRechargeCardPayRecord take as separate arguments.
     */
    ResponseData<CusUrRechargeConfigVO> getRechargeConfig(Long sysCompanyId, Long sysBrandId);

    ResponseData<Boolean> getCardStyleIsDel(Long sysCompanyId, Long sysBrandId, String cardStyleCode);

    /**
     * The same CusUrRechargeCardVO type serves as the filter here and as the input of
     * getRechargeCardOne, getRechargeCardPassword, freezeRechargeCard and getRechargeCardByCardNo.
     */
    ResponseData<PageInfo<CusUrRechargeCardVO>> getRechargeCardList(CusUrRechargeCardVO cardVO);

    ResponseData<List<CusUrCardRefundRecordVO>> getCardRefundList(CusUrCardRefundRecordVO queryTerms);

    /**
     * Declared to throw Exception, so any checked failure reaches the caller unwrapped rather than
     * inside the ResponseData.
     */
    ResponseData applyRefund(CusUrCardRefundRecordVO vo) throws Exception;

    ResponseData addDebitCardRechargeRecord(@RequestBody UrRechargeCardVo record);

    /**
     * Takes a persistence entity as the query filter and returns a list of the same entity type.
     */
    ResponseData<List<CusUrRechargeCardPO>> queryDebitCardInfo(@RequestBody CusUrRechargeCardPO card);

    /**
     * Receives the connector's RechargeRecordRequestVO, the same type later passed to
     * addRechargeRecordToOffline.
     */
    ResponseData addDebitCardRechargeCallBack(@RequestBody RechargeRecordRequestVO request);

    ResponseData<CusUrMyRechargeCardVO> getRechargeCardOne(@RequestBody CusUrRechargeCardVO card);

    ResponseData<CusUrMyRechargeCardPwdVO> getRechargeCardPassword(@RequestBody CusUrRechargeCardVO card);

    ResponseData<CusUrRechargeCardRechargeVO> getRechargeCardRecharge(@RequestBody CusUrRechargeCardVO card);

    ResponseData<CusUrRefundAuditRespVo> queryUrRefundAuditInfo(@RequestParam("businessId") Long businessId);

    /**
     * The acting account is passed explicitly as a SysAccountPO, not as an Optional as in the
     * statistics methods, so it is expected to be present.
     */
    ResponseData urRefundAudit(@RequestBody CusUrRefundAuditRequestVo requestVo, SysAccountPO accountPO);

    /**
     * Paging is given as separate pageSize and pageNum integers rather than a Pageable, alongside
     * an orderNoType filter; boxed Integer parameters allow null to be passed.
     */
    ResponseData<PageInfo<CusUrRechargeCardRecordPO>> queryUrMemberRechargeRecord(String cardNo, Integer pageSize, Integer pageNum, Integer orderNoType);

    /**
     * Returns the card object directly and signals a failed lookup by throwing the checked
     * PolicyException instead of a ResponseData code.
     */
    RechargeCardBO queryRechargeCard(String cardNo, String cardCheck, Long brandId, Long companyId) throws PolicyException;

    /**
     * Consume, return and adjust all return CardResponseBo and throw Exception, so callers handle
     * failures by catching rather than by inspecting a response code.
     */
    CardResponseBo rechargeCardConsume(RechargeCardConsumeVO vo) throws Exception;

    CardResponseBo rechargeCardOrderReturns(RechargeCardModifyVO vo) throws Exception;

    /**
     * Takes the card number, an SMS value and a card password as plain strings, plus brand and
     * company ids, and throws PolicyException on rejection.
     */
    CardPasswordBO rechargeCardPassword(String cardNo, String sms, String cardPassword, Long brandId, Long companyId) throws PolicyException;

    /**
     * The caller's account arrives as an Optional, so implementations must accept an empty one;
     * paging comes from a Spring Pageable and the result is a bare PageInfo.
     */
    PageInfo<CusUrRechargeCardStatisticRespVo> queryUrRechargeDetail(CusUrRechargeCardStatisticReqVo cusUrRechargeCardReqVo, Optional<SysAccountPO> currentAccount, Pageable pageable);

    /**
     * Export counterpart of queryUrRechargeDetail: same request and account arguments but no
     * Pageable, with a String payload in the response.
     */
    ResponseData<String> exportRechargeDetailToExcel(CusUrRechargeCardStatisticReqVo cusUrRechargeCardReqVo, Optional<SysAccountPO> currentAccount);

    PageInfo<CusUrRechargeCardCountRespListVo> queryUrRechargeCount(CusUrRechargeCountReqVo cusUrRechargeCardCountReqVo, Optional<SysAccountPO> currentAccount, Pageable pageable);

    /**
     * Export counterpart of queryUrRechargeCount, taking the same request and Optional account
     * without a Pageable.
     */
    ResponseData<String> exportRechargeCountToExcel(CusUrRechargeCountReqVo cusUrRechargeCardCountReqVo, Optional<SysAccountPO> currentAccount);

    ResponseData freezeRechargeCard(CusUrRechargeCardVO card);

    /**
     * Returns the entity without a ResponseData wrapper.
     */
    CusUrRechargeCardPO getRechargeCardByCardNo(CusUrRechargeCardVO card);

    /**
     * The response carries a Long, and the checked CustomizedException may be thrown in place of a
     * response.
     */
    ResponseData<Long> transfer(@RequestBody CusUrTransferVo requestVo) throws CustomizedException;

    /**
     * Returns nothing and is keyed only by a record number string, so it can report failure only
     * by throwing.
     */
    void transferExpired(String recordNo) throws Exception;

    /**
     * getReceiveTransferPageInfo, receiveTransfer and cancelTransfer identify the transfer by a
     * recharge record id or a request object, while transferExpired uses a record number string.
     */
    ResponseData<CusUrReceiveTransferPageVo> getReceiveTransferPageInfo(@RequestParam("rechargeRecordId") Long rechargeRecordId);

    ResponseData<String> receiveTransfer(@RequestBody CusUrReceiveTransferVo requestVo);

    ResponseData<CusUrTransferPageVo> getTransferPageInfo(@RequestBody CusUrTransferPageReqVo requestVo);

    ResponseData sendSmsAuthCode(@RequestBody SendSmsAuthCodeVo requestVo);

    ResponseData<CusUrRechargeCardPassVo> queryRechargeCardPass(@RequestBody CusUrRechargeCardPassVo requestVo);

    ResponseData<List<CusUrRechargeCardStyleVO>> queryRechargeCardStyle(CusUrRechargeCardVO cusUrRechargeCardVO);

    ResponseData changeRechargeCardStyle(CusUrMyRechargeCardVO cusUrMyRechargeCardVO);

    ResponseData updateRechargeCardPassword(CusUrRechargeCardPwdVO vo);

    /**
     * The pay record is looked up by order number within a company and brand.
     */
    ResponseData<CusUrRechargeCardRecordPO> getRechargeCardPayRecord(@RequestParam("orderNo") String orderNo, @RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId);

    ResponseData getSign();

    /**
     * Returns nothing and takes no company or brand scope, only an account string.
     */
    void rechargeCardExpired(String account);

    ResponseData cancelTransfer(@RequestParam("rechargeRecordId") Long rechargeRecordId);

    /**
     * Filters with a business object and returns persistence entities of the refund record.
     */
    ResponseData<List<CusUrCardRefundRecordPO>> queryUrCardRefundRecord(@RequestBody CusUrCardRefundRecordBO cusUrCardRefundRecord);

    /**
     * Shares RechargeCardModifyVO with rechargeCardOrderReturns and, like it, returns
     * CardResponseBo or throws Exception.
     */
    CardResponseBo adjustRechargeCard(RechargeCardModifyVO modify) throws Exception;

    ResponseData modifyRefundStatus(RechargeCardStatusRequestVo request) throws Exception;

    /**
     * Receives the card entity next to the refund request rather than a card number alone, so the
     * caller supplies an already loaded card.
     */
    ResponseData refundRechargeCard(RefundRechargeCardRequestVo request, CusUrRechargeCardPO rechargeCardPo) throws Exception;

    ResponseData modifyRechargeCardOrderNo(RechargeCardOrderNoRequestVo request) throws Exception;

    /**
     * Both SMS password methods take the same request type and return a CardPasswordBO inside the
     * response.
     */
    ResponseData<CardPasswordBO> sendRechargeCardPasswordSms(CusUrRechargeCardSmsPwdVo request);

    ResponseData<CardPasswordBO> generateRechargeCardPasswordSms(CusUrRechargeCardSmsPwdVo request);

    ResponseData invoiceApply(RechargeInvoiceModel rechargeInvoiceModel);

    ResponseData<InvoicePreviewModel> queryApply(RechargeInvoiceModel rechargeInvoiceModel);

    /**
     * Takes the raw callback body as a String together with the servlet request, and returns its
     * own response model directly rather than ResponseData.
     */
    SqbInvoiceCallbackResponseModel invoiceCallback(String callbackRequest, HttpServletRequest request);

    ResponseData<StatisticsMbrRechargeCardRecordVo> statisticsUrMemberRecharge(StatisticsMbrRechargeCardRecordReqVo requestVo);

    /**
     * Both rule queries take only the company and brand scope and return an untyped ResponseData.
     */
    ResponseData chargeRuleQuery(BaseCompanyBrandVO cusUrRechargeCardVO);

    ResponseData chargeRuleStoreQuery(BaseCompanyBrandVO cusUrRechargeCardVO);

    ResponseData<ChargeVerifyRspVo> chargeVerify(ChargeVerifyReqVo cusUrRechargeCardVO);

    /**
     * The charge record methods share ChargeAddRecordReqVo for add, refund and status query, while
     * the list query takes its own request type and returns a PageInfo page.
     */
    ResponseData<PageInfo<ChargeAddRecordListRspVo>> chargeRecordListQuery(ChargeAddRecordListReqVo cusUrRechargeCardVO);

    ResponseData<ChargeAddRecordRefundedRspVo> chargeRecordRefunded(ChargeAddRecordReqVo cusUrRechargeCardVO);

    ResponseData<ChargeAddRecordQueryRspVo> chargeRecordStatusQuery(ChargeAddRecordReqVo cusUrRechargeCardVO);

    ResponseData<ChargeAddRecordRspVo> chargeRecordAdd(ChargeAddRecordReqVo cusUrRechargeCardVO);

    /**
     * Returns nothing and takes the recharge, its order number, the connector request and the
     * member info together, so the caller must already hold all four.
     */
    void addRechargeRecordToOffline(UrRechargeCardVo recharge, String orderNo,
                                    RechargeRecordRequestVO request, MemberInfoModel memberInfoModel);
}
