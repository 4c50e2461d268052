/*
 * Exposes recharge-card invoicing as POST endpoints: applying for an invoice, querying an
 * application, and receiving an invoicing callback. Each handler delegates to RechargeCardService
 * and returns its result unchanged. The apply and query handlers bind the body to
 * RechargeInvoiceModel. The callback takes the raw body and the servlet request instead, and
 * answers with its own response model rather than a ResponseData.
 */
package com.quatatec.customized.company.ur.members.controller.rpc;

import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.models.vo.ur.InvoicePreviewModel;
import com.quatatec.customized.facade.models.vo.ur.RechargeInvoiceModel;
import com.quatatec.customized.facade.models.vo.ur.SqbInvoiceCallbackResponseModel;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "UR充值小程序开票接口", description = "小程序储蓄卡充值开票")
@RestController
@RequestMapping("/ur/rechargeInvoiceRpc")
public class RechargeInvoiceRpcController {

    private static final Logger log = LoggerFactory.getLogger(RechargeInvoiceRpcController.class);

    @Autowired
    private RechargeCardService rechargeCardService;

    @PostMapping( "/invoiceApply" )
    public ResponseData invoiceApply(@RequestBody RechargeInvoiceModel rechargeInvoiceModel){

        // Apply and query share the RechargeInvoiceModel request type. The service decides which
        // of its fields each operation reads.
        return rechargeCardService.invoiceApply( rechargeInvoiceModel );
    }

    @PostMapping( "/queryApply" )
    public ResponseData<InvoicePreviewModel> queryApply(@RequestBody RechargeInvoiceModel rechargeInvoiceModel){

        // The preview is built by queryApply, and this handler does not change it.
        return rechargeCardService.queryApply( rechargeInvoiceModel );

    }

    @PostMapping("/invoiceCallback")
    SqbInvoiceCallbackResponseModel invoiceCallback(@RequestBody String bodyJson, HttpServletRequest request) {

        return rechargeCardService.invoiceCallback( bodyJson, request );
    }
}
