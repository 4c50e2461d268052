/*
 * Declares a Spring Cloud OpenFeign client that other modules use to call the remote recharge card
 * service over HTTP. Spring builds the implementation at runtime, and each method becomes a POST
 * to the class-level base path plus its own mapping. Card lookups, balance consumption and
 * returns, password and SMS flows, card-to-card transfers, refunds and statistics all share one
 * resolved service name and path. Results mostly come back wrapped in ResponseData, which callers
 * unwrap to reach the payload. The interface itself keeps no state and imposes no order between
 * calls.
 */
package com.quatatec.customized.facade.interfaces;

import com.quatatec.connectorservice.entity.common.RechargeRecordRequestVO;
import com.quatatec.customized.facade.models.bo.CardPasswordBO;
import com.quatatec.customized.facade.models.bo.CardResponseBo;
import com.quatatec.customized.facade.models.bo.CusUrCardRefundRecordBO;
import com.quatatec.customized.facade.models.bo.RechargeCardBO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPassVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardRechargeVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardSmsPwdVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStyleVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeConfigVO;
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
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.util.List;

import lombok.NonNull;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Both the service name and the path prefix are placeholders resolved from configuration. Every
 * mapping below is appended to the prefix followed by /ur/rechargeCardRpc, so /transfer resolves
 * to that prefix plus /ur/rechargeCardRpc/transfer.
 */
@FeignClient(value = "${feign.client.customized.name}", path = "${feign.client.customized.path}/ur/rechargeCardRpc")
@Api(value = "储蓄卡相关接口", tags = {"储蓄卡"})
public interface RechargeCardServiceFeign {

    // The raw ResponseData declares no payload type, so callers get no compile-time typing of
    // whatever the server returns. The same holds for the other untyped methods here.
    @PostMapping("/addDebitCardRechargeRecord")
    ResponseData addDebitCardRechargeRecord(@RequestBody UrRechargeCardVo urRechargeCardVo);

    @PostMapping("/queryDebitCardInfo")
    ResponseData<List<CusUrRechargeCardPO>> queryDebitCardInfo(@RequestBody CusUrRechargeCardPO cusUrRechargeCardPO);

    @PostMapping("/addDebitCardRechargeCallBack")
    ResponseData addDebitCardRechargeCallBack(@RequestBody RechargeRecordRequestVO rechargeRecordRequestVO);

    // All four values travel as query parameters, not in a body. The annotations give pageSize a
    // default of 10 and type a default of 2, and memberCode and pageNumber are marked non-null.
    @PostMapping("/queryUrMemberRechargeRecord")
    ResponseData<PageInfo<CusUrRechargeCardRecordPO>> queryUrMemberRechargeRecord(@RequestParam("memberCode") @NonNull String memberCode, @RequestParam("pageNumber") @NonNull Integer pageNumber, @RequestParam(value = "pageSize", defaultValue = "10") Integer pageSize, @RequestParam(value = "type", defaultValue = "2") Integer type);

    // The wire names differ from the Java names: companyId goes out as sysCompanyId and brandId as
    // sysBrandId. Renaming the Java parameters changes nothing, but editing the annotation values
    // breaks the match with the server.
    @PostMapping("/getRechargeConfig")
    ResponseData<CusUrRechargeConfigVO> getRechargeConfig(@RequestParam("sysCompanyId") Long companyId, @RequestParam("sysBrandId") Long brandId);

    @PostMapping("/getRechargeCardOne")
    ResponseData<CusUrMyRechargeCardVO> getRechargeCardOne(@RequestBody CusUrRechargeCardVO conditionVO);

    @PostMapping("/getRechargeCardPassword")
    ResponseData<CusUrMyRechargeCardPwdVO> getRechargeCardPassword(@RequestBody CusUrRechargeCardVO cusUrRechargeCardVO);

    @PostMapping("/getRechargeCardRecharge")
    ResponseData<CusUrRechargeCardRechargeVO> getRechargeCardRecharge(@RequestBody CusUrRechargeCardVO cusUrRechargeCardVO);

    // Either card identifier may be left out, since both are declared not required. brandId and
    // companyId carry the default required setting.
    @PostMapping("/queryRechargeCard")
    ResponseData<RechargeCardBO> queryRechargeCard(@RequestParam(value = "rechargeCardCode", required = false) String rechargeCardCode
            , @RequestParam(value = "cardCode", required = false) String cardCode, @RequestParam("brandId") Long brandId, @RequestParam("companyId") Long companyId);

    // Declares the checked Exception, so every caller must catch or rethrow it. The returned
    // CardResponseBo holds the card balance and the gift balance.
    @PostMapping("/rechargeCardConsume")
    ResponseData<CardResponseBo> rechargeCardConsume(@RequestBody RechargeCardConsumeVO rechargeCardConsumeVO)  throws Exception;

    // Takes the same RechargeCardModifyVO request shape as adjustRechargeCard, and both return the
    // resulting balances in CardResponseBo.
    @PostMapping("/rechargeCardOrderReturns")
    ResponseData<CardResponseBo> rechargeCardOrderReturns(@RequestBody RechargeCardModifyVO rechargeCardModifyVO)  throws Exception;

    // The Java parameter rechargeCardCode is sent under the name rechargeCardNo, which matches the
    // field in CardPasswordBO. The password is carried as a query parameter, not in the request
    // body.
    @PostMapping("/rechargeCardPassword")
    ResponseData<CardPasswordBO> rechargeCardPassword(@RequestParam("rechargeCardNo") String rechargeCardCode, @RequestParam("cardCode")String cardCode, @RequestParam("password")String password, @RequestParam("brandId") Long brandId, @RequestParam("companyId") Long companyId);

    // Returns the same CardPasswordBO type as rechargeCardPassword, but takes its input as a JSON
    // body instead of query parameters.
    @PostMapping("/sendRechargeCardPasswordSms")
    ResponseData<CardPasswordBO> sendRechargeCardPasswordSms(@RequestBody CusUrRechargeCardSmsPwdVo smsPwdVo);

    @PostMapping("/sendSmsAuthCode")
    ResponseData sendSmsAuthCode(@RequestBody SendSmsAuthCodeVo smsAuthCodeVo);

    @PostMapping("/queryRechargeCardPass")
    ResponseData queryRechargeCardPass(@RequestBody CusUrRechargeCardPassVo rechargeCardSmsPwdVo);

    @PostMapping("/queryRechargeCardStyle")
    ResponseData<List<CusUrRechargeCardStyleVO>> queryRechargeCardStyle(@RequestBody CusUrRechargeCardVO entity);

    // Takes a CusUrMyRechargeCardVO, the same type that getRechargeCardOne returns, so a fetched
    // card view can be sent back with a changed style.
    @PostMapping("/changeRechargeCardStyle")
    ResponseData changeRechargeCardStyle(@RequestBody CusUrMyRechargeCardVO cardVO);

    @PostMapping("/updateRechargeCardPassword")
    ResponseData updateRechargeCardPassword(@RequestBody CusUrRechargeCardPwdVO cardPasswordVO);

    @PostMapping("/transfer")
    ResponseData<Long> transfer(@RequestBody CusUrTransferVo cusUrTransferVo);

    // This call and cancelTransfer identify a transfer only by rechargeRecordId, passed as a query
    // parameter.
    @PostMapping("/getReceiveTransferPageInfo")
    ResponseData<CusUrReceiveTransferPageVo> getReceiveTransferPageInfo(@RequestParam("rechargeRecordId")Long rechargeRecordId);

    @PostMapping("/receiveTransfer")
    ResponseData<String> receiveTransfer(@RequestBody CusUrReceiveTransferVo cusUrReceiveTransferVo);

    @PostMapping("/getTransferPageInfo")
    ResponseData<CusUrTransferPageVo> getTransferPageInfo(@RequestBody CusUrTransferPageReqVo vo);

    // A pay record is looked up by order number scoped to a company and brand, and the result is a
    // single record rather than a list.
    @PostMapping("/getRechargeCardPayRecord")
    ResponseData<CusUrRechargeCardRecordPO> getRechargeCardPayRecord(@RequestParam("orderNo") String orderNo, @RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId);

    // Takes no input at all; the returned string depends entirely on the remote service.
    @PostMapping("/getSign")
    ResponseData<String> getSign();

    @PostMapping("/cancelTransfer")
    ResponseData cancelTransfer(@RequestParam("rechargeRecordId") Long rechargeRecordId);

    @PostMapping("/queryUrCardRefundRecord")
    ResponseData<List<CusUrCardRefundRecordPO>> queryUrCardRefundRecord(@RequestBody CusUrCardRefundRecordBO bo);

    @PostMapping("/adjustRechargeCard")
    ResponseData<CardResponseBo> adjustRechargeCard(@RequestBody RechargeCardModifyVO rechargeCardModifyVO)  throws Exception;

    // Like the consume, return and adjust calls, this declares a checked Exception that callers
    // must handle.
    @PostMapping("/modifyRefundStatus")
    ResponseData modifyRefundStatus(@RequestBody RechargeCardStatusRequestVo requestVo)  throws Exception;

    @PostMapping("/refundRechargeCard")
    ResponseData refundRechargeCard(@RequestBody RefundRechargeCardRequestVo requestVo)  throws Exception;

    @PostMapping("/modifyRechargeCardOrderNo")
    ResponseData modifyRechargeCardOrderNo(@RequestBody RechargeCardOrderNoRequestVo orderNoRequestVo) throws Exception;

    @PostMapping("/statisticsUrMemberRecharge")
    ResponseData<StatisticsMbrRechargeCardRecordVo> statisticsUrMemberRecharge(@RequestBody StatisticsMbrRechargeCardRecordReqVo reqVo);
}
