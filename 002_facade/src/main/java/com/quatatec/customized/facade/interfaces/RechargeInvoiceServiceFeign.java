/*
 * Declares an OpenFeign client for invoicing card recharges under the /ur/rechargeInvoiceRpc path.
 * Applying for an invoice and querying an application both post a RechargeInvoiceModel, while a
 * third call forwards an invoice callback payload.
 */
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.ur.RechargeInvoiceModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceCallbackModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceCallbackResponseModel;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(value = "${feign.client.customized.name}", path = "${feign.client.customized.path}/ur/rechargeInvoiceRpc")
@Api(value = "储蓄卡充值开票相关接口", tags = {"储蓄卡充值开票"})
public interface RechargeInvoiceServiceFeign {

    @PostMapping("/invoiceApply")
    ResponseData invoiceApply(@RequestBody RechargeInvoiceModel model);

    @PostMapping("/queryApply")
    ResponseData queryApply(@RequestBody RechargeInvoiceModel model);

    // Unlike the other two calls, the result is not wrapped in ResponseData. The response body is
    // read straight into SqbInvoiceCallbackResponseModel.
    @PostMapping(value = "/invoiceCallback")
    SqbInvoiceCallbackResponseModel invoiceCallback(@RequestBody SqbInvoiceCallbackModel sqbInvoiceCallbackModel);
}
