package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.enums.SqbInvoiceStatusEnum;
import com.quatatec.customized.facade.enums.UrInvoiceHeaderTypeEnum;
import com.quatatec.customized.facade.enums.UrInvoiceRechargeSyncStatusEnum;
import com.quatatec.customized.facade.enums.UrInvoiceStatusEnum;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.vo.ur.InvoiceApplyModel;
import com.quatatec.customized.facade.models.vo.ur.InvoiceApplyResponseModel;
import com.quatatec.customized.facade.models.vo.ur.InvoiceInfoResponseModel;
import com.quatatec.customized.facade.models.vo.ur.InvoicePreviewModel;
import com.quatatec.customized.facade.models.vo.ur.ItemModel;
import com.quatatec.customized.facade.models.vo.ur.OrderSyncModel;
import com.quatatec.customized.facade.models.vo.ur.PayerInfoModel;
import com.quatatec.customized.facade.models.vo.ur.RechargeInvoiceModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceCallbackBodyModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceCallbackResponseModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceTicketModel;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordVo;
import com.quatatec.customized.facade.models.vo.ur.TenderModel;
import com.quatatec.customized.facade.utils.SqbSignatureUtil;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.utils.commonutils.DateUtils;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Invoice-related service logic for recharge card records: querying invoices,
 * handling the invoice provider's callback, counting member recharges, and
 * building the order and invoice request bodies.
 */
@Service
public class RechargeCardServiceImpl  implements RechargeCardService {

    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;

    @Autowired
    private RedissonTemplate redissonTemplate;

    @Value("${ur.brandCode}")
    private String brandCode;

    @Value("${ur.storeSn}")
    private String storeSn;

    @Value("${ur.orderItemCode}")
    private String orderItemCode;

    @Value("${ur.orderCategory}")
    private String orderCategory;

    @Value("${ur.callbackSignSwitch:true}")
    private boolean callbackSignSwitch;

    @Value("${ur.publicKey}")
    private String publicKey;

    @Override
    public ResponseData<InvoicePreviewModel> queryApply(RechargeInvoiceModel rechargeInvoiceModel) {
        log.info("rechargeCardService invoiceApply rechargeInvoiceModel:{}", JSON.toJSONString(rechargeInvoiceModel));
        ResponseData<InvoicePreviewModel> responseData = new ResponseData<>();
        // Every early return below relies on FAILED being preset here. Only the success paths
        // overwrite the code.
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (null == rechargeInvoiceModel.getRechargeRecordId()) {
            responseData.setMessage("rechargeRecordId不能为空");
            return responseData;
        }
        // When invoicing is switched off, the request is refused before any database or provider
        // access.
        boolean closeSwitch = checkUrInvoiceCloseSwitch();
        if (closeSwitch) {
            responseData.setMessage("开票相关功能已关闭");
            return responseData;
        }
        CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(rechargeInvoiceModel.getRechargeRecordId());
        if (null == cusUrRechargeCardRecordPO) {
            responseData.setMessage("储蓄卡流水记录不存在");
            return responseData;
        }
        // An invoice can only be previewed after the order sync succeeded, because the provider
        // looks the invoice up by the synced check_sn.
        if (UrInvoiceRechargeSyncStatusEnum.SYNC_SUCCESS.getSyncStatus() != cusUrRechargeCardRecordPO.getOrderSyncStatus().intValue()) {
            responseData.setMessage("订单未同步");
            return responseData;
        }
        if (UrInvoiceStatusEnum.NOT_INVOICED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus().intValue()) {
            responseData.setMessage("未申请开票");
            return responseData;
        }
        // Only records still invoicing, or marked failed, are re-queried from the provider. Any
        // other applied-for status falls through and serves the PDF path already stored on the
        // record.
        if (UrInvoiceStatusEnum.INVOICING.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus().intValue()
                || UrInvoiceStatusEnum.INVOICING_FAILED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus().intValue()) {

            String paramsStr =  getInvoiceQueryApplyBody(cusUrRechargeCardRecordPO);
            // The body builder returns an empty string on failure instead of throwing, so a blank
            // value here means the request could not be built.
            if (StringUtils.isBlank(paramsStr)) {
                responseData.setMessage("请求参数不能为空");
                return responseData;
            }
            ResponseData<InvoiceApplyResponseModel> invoiceQueryApplyResp = invoiceQueryApplyFromSqa(paramsStr);
            if (SysResponseEnum.SUCCESS.getCode() != invoiceQueryApplyResp.getCode()) {
                responseData.setMessage(invoiceQueryApplyResp.getMessage());
                return responseData;
            }
            InvoiceApplyResponseModel invoiceApplyResponseModel = invoiceQueryApplyResp.getData();
            //开票中
            if (SqbInvoiceStatusEnum.BLUE_INVOICING.getCode().equalsIgnoreCase(invoiceApplyResponseModel.getInvoice_status())) {
                responseData.setMessage("开票中，请稍后");
                return responseData;
            }
            //蓝票开票成功
            if (SqbInvoiceStatusEnum.BLUE_INVOICED_SUCCESS.getCode().equalsIgnoreCase(invoiceApplyResponseModel.getInvoice_status())) {
                String recordKey = "ur_invoice_lock:" + cusUrRechargeCardRecordPO.getRechargeRecordId();
                try {
                    // This is the same lock the callback takes for this record id. The status
                    // update below cannot interleave with a callback writing the same row.
                    redissonTemplate.getRLock(recordKey, 30L, TimeUnit.SECONDS);

                    List<InvoiceInfoResponseModel> invoiceInfoResponseModels = invoiceApplyResponseModel.getInvoice_info();
                    String pdfImagePath = "";
                    // If several invoice entries carry a PDF path, the last non-blank one is
                    // stored and returned. If none does, an empty path is saved along with the
                    // succeeded status.
                    for (InvoiceInfoResponseModel invoiceInfoResponseModel : invoiceInfoResponseModels) {
                        if (StringUtils.isNotBlank(invoiceInfoResponseModel.getPdf_path())) {
                            pdfImagePath = invoiceInfoResponseModel.getPdf_path();
                        }
                    }
                    CusUrRechargeCardRecordPO updatePo = new CusUrRechargeCardRecordPO();
                    updatePo.setRechargeRecordId(cusUrRechargeCardRecordPO.getRechargeRecordId());
                    updatePo.setInvoiceQueryParams(JSON.toJSONString(paramsStr));
                    updatePo.setPdfImagePath(pdfImagePath);
                    // The record is marked succeeded here, so later calls skip the remote query
                    // and read pdfImagePath directly.
                    updatePo.setInvoiceStatus(UrInvoiceStatusEnum.INVOICING_SUCCEEDED.getInvoicedStatus());
                    updatePo.setModifiedDate(new Date());
                    cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(updatePo);
                    InvoicePreviewModel invoicePreviewModel = new InvoicePreviewModel();
                    invoicePreviewModel.setPdfImagePath(pdfImagePath);
                    responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                    responseData.setData(invoicePreviewModel);
                    return responseData;
                } catch (Exception e) {
                    log.error("updatePo error:{}", ExceptionUtils.getStackTrace(e));
                    responseData.setMessage("开票同步中,请稍后");
                } finally {
                    // The lock is released in finally, so a failed update does not leave the
                    // record locked until the 30-second lease runs out.
                    redissonTemplate.getRUnLook(recordKey);
                }
                // This line is reached only when the update threw. The response keeps the FAILED
                // code with a "still syncing" message.
                return responseData;

            }

            if (SqbInvoiceStatusEnum.RED_INVOICING.getCode().equalsIgnoreCase(invoiceApplyResponseModel.getInvoice_status())) {
                responseData.setMessage("红票开票中，请稍后");
                return responseData;
            }

            if (SqbInvoiceStatusEnum.RED_INVOICED_SUCCESS.getCode().equalsIgnoreCase(invoiceApplyResponseModel.getInvoice_status())) {
                responseData.setMessage("红票开票完成");
                return responseData;
            }

            // Any provider status not handled above is echoed in the message so the unexpected
            // value is visible to the caller.
            responseData.setMessage("【" + invoiceApplyResponseModel.getInvoice_status() + "】开票错误");
            return responseData;
        }
        // Reaching this point means the record is neither unapplied nor in progress. The preview
        // comes only from the stored path, with no remote call.
        String pdfImagePath = cusUrRechargeCardRecordPO.getPdfImagePath();
        if (StringUtils.isBlank(pdfImagePath)) {
            responseData.setMessage("发票预览图片地址为空，请联系管理员");
            return responseData;
        }
        InvoicePreviewModel invoicePreviewModel = new InvoicePreviewModel();
        invoicePreviewModel.setPdfImagePath(pdfImagePath);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(invoicePreviewModel);
        return responseData;
    }

    @Override
    public SqbInvoiceCallbackResponseModel invoiceCallback(String bodyJson, HttpServletRequest request) {
        log.info("invoiceCallback bodyJson:{}", bodyJson);
        String authorization = request.getHeader("Authorization");
        log.info("invoiceCallback authorization:{}", authorization);
        SqbInvoiceCallbackResponseModel responseModel = new SqbInvoiceCallbackResponseModel();
        // An empty body is rejected before signature checking, so validateSign never sees a blank
        // payload.
        if (StringUtils.isBlank(bodyJson)) {
            log.info("bodyJson is null");
            responseModel.setResult_code("400");
            return responseModel;
        }
        //验签
        if (callbackSignSwitch) {
            // The signature is checked against the raw body string before it is parsed, so the
            // body must be passed exactly as received. The switch defaults to true when the
            // property is absent.
            boolean signResult = SqbSignatureUtil.validateSign(bodyJson, authorization, publicKey);
            if (!signResult) {
                log.info("签名验证失败");
                responseModel.setResult_code("400");
                return responseModel;
            }
        }


        SqbInvoiceCallbackBodyModel sqbInvoiceCallbackBodyModel;
        try {
            sqbInvoiceCallbackBodyModel = JSON.parseObject(bodyJson, SqbInvoiceCallbackBodyModel.class);
        } catch (Exception e) {
            log.info("转换异常");
            responseModel.setResult_code("400");
            return responseModel;
        }

        // The callback body is parsed only after the signature passed, and a parse failure answers
        // 400 instead of throwing to the caller.
        List<String> checkSnList = sqbInvoiceCallbackBodyModel.getCheck_sn();
        String checkSn = "";
        // Only the first check_sn is used. Any others in the list are ignored.
        if (null != checkSnList && checkSnList.size() > 0) {
            checkSn = checkSnList.get(0);
        }
        if (StringUtils.isBlank(checkSn)) {
            log.info("check_sn is empty");
            responseModel.setResult_code("400");
            return responseModel;
        }
        String recordKey = "ur_invoice_lock:" + checkSn;
        // The key matches the one queryApply builds from the record id, because check_sn is sent
        // as the record id. A callback and a query for the same record therefore take the same
        // lock before either one writes the invoice result.
        try {
            redissonTemplate.getRLock(recordKey, 30L, TimeUnit.SECONDS);
            CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO;
            try {
                // check_sn must parse as a numeric record id. A non-numeric value is answered with
                // 400 instead of reaching the mapper.
                cusUrRechargeCardRecordPO = cusUrRechargeCardRecordPOMapper.selectByPrimaryKey(Long.valueOf(checkSn));
            } catch (NumberFormatException e) {
                log.error("invoiceCallback selectByPrimaryKey error:{}", ExceptionUtils.getStackTrace(e));
                responseModel.setResult_code("400");
                return responseModel;
            }

            if (null == cusUrRechargeCardRecordPO) {
                log.info("储蓄卡流水记录不存在");
                responseModel.setResult_code("400");
                return responseModel;
            }

            //开票已成功，不再同步
            if (UrInvoiceStatusEnum.INVOICING_SUCCEEDED.getInvoicedStatus() == cusUrRechargeCardRecordPO.getInvoiceStatus().intValue()) {
                responseModel.setResult_code("200");
                return responseModel;
            }

            List<SqbInvoiceTicketModel> sqbInvoiceTicketModelList = sqbInvoiceCallbackBodyModel.getInvoice();
            String invoiceFilePath = "";
            // Only tickets whose invoice_status is "0" count, and the last matching ticket wins. A
            // null ticket list throws here, and the outer catch turns that into a 400.
            for (SqbInvoiceTicketModel sqbInvoiceTicketModel : sqbInvoiceTicketModelList) {
                if (StringUtils.isNotBlank(sqbInvoiceTicketModel.getInvoice_status())
                        && "0".equalsIgnoreCase(sqbInvoiceTicketModel.getInvoice_status())) {
                    invoiceFilePath = sqbInvoiceTicketModel.getInvoice_file_path();
                }
            }

            if (StringUtils.isBlank(invoiceFilePath)) {
                log.info("invoiceFilePath is empty");
                responseModel.setResult_code("400");
                return responseModel;
            }

            CusUrRechargeCardRecordPO updatePo = new CusUrRechargeCardRecordPO();
            updatePo.setRechargeRecordId(cusUrRechargeCardRecordPO.getRechargeRecordId());
            updatePo.setInvoiceCallbackParams(bodyJson);
            updatePo.setPdfImagePath(invoiceFilePath);
            updatePo.setInvoiceStatus(UrInvoiceStatusEnum.INVOICING_SUCCEEDED.getInvoicedStatus());
            cusUrRechargeCardRecordPOMapper.updateByPrimaryKeySelective(updatePo);
            responseModel.setResult_code("200");
            return responseModel;
        } catch (Exception e) {
            log.error("invoiceCallback updatePo error:{}", ExceptionUtils.getStackTrace(e));
            responseModel.setResult_code("400");
            return responseModel;
        } finally {
            redissonTemplate.getRUnLook(recordKey);
        }
    }

    @Override
    public ResponseData<StatisticsMbrRechargeCardRecordVo> statisticsUrMemberRecharge(StatisticsMbrRechargeCardRecordReqVo reqVo) {
        log.info("statisticsUrMemberRecharge method reqVo:{}", com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(reqVo));
        // All three identifiers are required before the statistics query runs, so the mapper never
        // receives a partial filter.
        if (reqVo.getSysCompanyId() == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "企业id为空");
        }
        if (reqVo.getSysBrandId() == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "企业id为空");
        }
        if (StringUtils.isBlank(reqVo.getMemberCode())){
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员memberCode为空");
        }
        StatisticsMbrRechargeCardRecordVo statisticsMbrRechargeCardRecordVo = cusUrRechargeCardRecordPOMapper.statisticsUrMemberRecharge(reqVo);
        log.info("statisticsUrMemberRecharge method statisticsMbrRechargeCardRecordVo:{}", com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(statisticsMbrRechargeCardRecordVo));
        return new ResponseData<>(statisticsMbrRechargeCardRecordVo);
    }

    /**
     * Builds the order-sync JSON for one recharge record, treated as a single item paid in full by
     * one WeChat tender. It returns an empty string if any field access throws.
     */
    private String getSyncOrderBody(RechargeInvoiceModel rechargeInvoiceModel, CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO) {
        log.info("syncOrderToSqa getSyncOrderBody:{}", JSON.toJSONString(cusUrRechargeCardRecordPO));
        String paramsStr = "";
        try {
            OrderSyncModel orderSyncModel = new OrderSyncModel();
            orderSyncModel.setBrand_code(brandCode);
            orderSyncModel.setStore_sn(storeSn);
            orderSyncModel.setWorkstation_sn("0");
            // check_sn is the record id as a string. The callback later parses it back with
            // Long.valueOf, so it must stay numeric.
            orderSyncModel.setCheck_sn(String.valueOf(cusUrRechargeCardRecordPO.getRechargeRecordId()));
            orderSyncModel.setSales_time(DateUtils.getStringNoDate(cusUrRechargeCardRecordPO.getCreateDate()));
            // Amounts are sent in cents as integer strings, truncated toward zero. For example,
            // 99.90 becomes "9990" and 12.345 becomes "1234".
            orderSyncModel.setAmount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());

            List<ItemModel> itemModelList = new ArrayList<>();
            ItemModel itemModel = new ItemModel();
            itemModel.setItem_code(orderItemCode);
            itemModel.setItem_desc(rechargeInvoiceModel.getInvoiceContent());
            itemModel.setCategory(orderCategory);
            // With quantity 1, the item price, sales price and tender amounts all equal the record
            // amount, so the order totals agree.
            itemModel.setItem_qty("1");
            itemModel.setItem_price(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            itemModel.setSales_price(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            itemModel.setType("0");
            itemModelList.add(itemModel);
            orderSyncModel.setItems(itemModelList);

            List<TenderModel> tenderModelList = new ArrayList<>();
            TenderModel tenderModel = new TenderModel();
            // The tender time reuses the record's creation date, matching sales_time, rather than
            // the time of the sync.
            tenderModel.setTime(DateUtils.getStringNoDate(cusUrRechargeCardRecordPO.getCreateDate()));
            tenderModel.setTransaction_sn(cusUrRechargeCardRecordPO.getRecordNo());
            tenderModel.setChannel_sn("");
            tenderModel.setTender_code("WX");
            tenderModel.setTender_desc("微信支付");
            tenderModel.setAmount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            tenderModel.setCollected_amount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            tenderModel.setPaid_amount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            tenderModelList.add(tenderModel);
            orderSyncModel.setTenders(tenderModelList);
            paramsStr = JSON.toJSONString(orderSyncModel);
        } catch (Exception e) {
            log.error("getSyncOrderBody error:{}", ExceptionUtils.getStackTrace(e));
        }
        return paramsStr;
    }

    /**
     * Builds the invoice-apply JSON for one record. It returns an empty string if building fails,
     * for example when the amount or creation date is null.
     */
    private String getInvoiceApplyBody(RechargeInvoiceModel rechargeInvoiceModel, CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO) {
        String paramsStr = "";
        try {
            InvoiceApplyModel invoiceApplyModel = new InvoiceApplyModel();
            invoiceApplyModel.setBrand_code(brandCode);
            invoiceApplyModel.setStore_sn(storeSn);
            invoiceApplyModel.setWorkstation_sn("0");
            invoiceApplyModel.setCheck_sn(String.valueOf(cusUrRechargeCardRecordPO.getRechargeRecordId()));
            invoiceApplyModel.setAmount(cusUrRechargeCardRecordPO.getAmount()
                    .multiply(new BigDecimal(100)).toBigInteger().toString());
            // request_time is the record's creation time in epoch milliseconds, not the moment of
            // the request.
            invoiceApplyModel.setRequest_time(String.valueOf(cusUrRechargeCardRecordPO.getCreateDate().getTime()));
            PayerInfoModel payerInfoModel = new PayerInfoModel();
            payerInfoModel.setPayer_email(rechargeInvoiceModel.getPayerEmail());
            payerInfoModel.setPayer_name(rechargeInvoiceModel.getPayerName());
            // A taxpayer register number is only sent for company headers. Personal headers go out
            // without one.
            if (UrInvoiceHeaderTypeEnum.COMPANY_HEADER.getType() == rechargeInvoiceModel.getInvoiceHeaderType()) {
                payerInfoModel.setPayer_register_no(rechargeInvoiceModel.getPayerRegisterNo());
            }
            // The member code serves as the payer's user id at the provider.
            payerInfoModel.setUser_uid(cusUrRechargeCardRecordPO.getMemberCode());
            invoiceApplyModel.setPayer_info(payerInfoModel);
            invoiceApplyModel.setScene("api");
            paramsStr = JSON.toJSONString(invoiceApplyModel);
        } catch (Exception e) {
            log.error("getInvoiceApplyBody error:{}", ExceptionUtils.getStackTrace(e));
        }
        return paramsStr;
    }


}
