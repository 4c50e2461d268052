/*
 * Exposes gift-card management as POST endpoints under /ur/cusUrMbrGiftCard. Each endpoint finds
 * the caller through TokenUtils.getStageUser, copies that account's company and brand ids onto the
 * bound request object, and returns what CusUrMbrGiftCardService produces. Write endpoints also
 * record the modifying account's id and name and a fresh server timestamp. The Excel import is
 * handed to ThreadPool and answers at once, while the two export endpoints stamp nothing and pass
 * the servlet request itself to the service. The controller keeps no state beyond its logger and
 * the injected service.
 */
package com.quatatec.customized.company.ur.members.controller;

import com.quatatec.customized.common.thread.ThreadPool;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.ur.members.service.CusUrMbrGiftCardService;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardPO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardDetailVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardTaskDetailVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardTaskVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardVO;
import com.quatatec.customized.facade.models.vo.GiftCardToExamineVO;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName CusUrMbrGiftCardController
 **/
@RestController
@RequestMapping("/ur/cusUrMbrGiftCard")
public class CusUrMbrGiftCardController {
    /**
     * Used only by the import and examine endpoints to log their incoming parameters.
     */
    private static final Logger log = LoggerFactory.getLogger(CusUrMbrGiftCardController.class);

    /**
     * Every endpoint here ends by returning this service's result unchanged.
     */
    @Autowired
    private CusUrMbrGiftCardService cusUrMbrGiftCardService;

    /**
     * 新增礼品卡
     */
    @PostMapping("/addGiftCardList")
    public ResponseData addGiftCardList(CusUrMbrGiftCardVO cusUrMbrGiftCardVO, HttpServletRequest request) {
        // Company and brand come from the token and are set after binding, so they replace any
        // values the client put in the form and scope the new cards to the caller's tenant.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardVO.setSysBrandId(sysAccountPO.getBrandId());
        // The same account's name is used as both creator and last modifier, so a freshly added
        // card shows one person in both roles.
        cusUrMbrGiftCardVO.setCreater(sysAccountPO.getName());
        cusUrMbrGiftCardVO.setModifiedUserId(sysAccountPO.getSysAccountId());
        cusUrMbrGiftCardVO.setModifiedUserName(sysAccountPO.getName());
        // The modification time is taken from the server clock at request time, not from client
        // input.
        cusUrMbrGiftCardVO.setModifiedDate(new Date());
        return cusUrMbrGiftCardService.addGiftCardList(cusUrMbrGiftCardVO);
    }

    /**
     * 编辑礼品卡
     */
    @PostMapping("/modifyGiftCard")
    public ResponseData modifyGiftCard(CusUrMbrGiftCardVO cusUrMbrGiftCardVO, HttpServletRequest request) {
        // Unlike the add endpoint, creater is not set here, so an edit never changes the recorded
        // creator through this path.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardVO.setSysBrandId(sysAccountPO.getBrandId());
        cusUrMbrGiftCardVO.setModifiedUserId(sysAccountPO.getSysAccountId());
        cusUrMbrGiftCardVO.setModifiedUserName(sysAccountPO.getName());
        cusUrMbrGiftCardVO.setModifiedDate(new Date());
        return cusUrMbrGiftCardService.modifyGiftCard(cusUrMbrGiftCardVO);
    }

    /**
     * 批量激活礼品卡
     */
    @PostMapping("/batchActivationGiftCard")
    public ResponseData batchActivationGiftCard(CusUrMbrGiftCardVO cusUrMbrGiftCardVO, HttpServletRequest request) {
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardVO.setSysBrandId(sysAccountPO.getBrandId());
        cusUrMbrGiftCardVO.setModifiedUserId(sysAccountPO.getSysAccountId());
        cusUrMbrGiftCardVO.setModifiedUserName(sysAccountPO.getName());
        cusUrMbrGiftCardVO.setModifiedDate(new Date());
        // Balance and gift balance are cleared before activation, so any amounts sent with the
        // activation request never reach the service for this call.
        cusUrMbrGiftCardVO.setBalance(null);
        cusUrMbrGiftCardVO.setGiveBalance(null);
        return cusUrMbrGiftCardService.batchActivationGiftCard(cusUrMbrGiftCardVO);
    }

    /**
     * 条件查询礼品卡列表
     */
    @PostMapping("/getGiftCardList")
    public ResponseData getGiftCardList(CusUrMbrGiftCardVO cusUrMbrGiftCardVO, HttpServletRequest request){
        // Queries get tenant scoping only; filters and paging come from the bound fields as sent.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardVO.setSysBrandId(sysAccountPO.getBrandId());
        return cusUrMbrGiftCardService.getGiftCardList(cusUrMbrGiftCardVO);
    }

    /**
     * 根据主键获取礼品卡
     */
    @PostMapping("/getGiftCard")
    public ResponseData getGiftCard(CusUrMbrGiftCardPO cusUrMbrGiftCardPO, HttpServletRequest request){
        // Even a primary-key lookup carries company and brand, so the service can restrict the
        // match to the caller's tenant.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardPO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardPO.setSysBrandId(sysAccountPO.getBrandId());
        return cusUrMbrGiftCardService.getGiftCard(cusUrMbrGiftCardPO);
    }

    /**
     * excel导入礼品卡
     */
    @PostMapping("/importGiftCardExcel")
    public ResponseData<String> importGiftCardExcel(String url, HttpServletRequest request){
        // Only the file URL is logged; the import itself starts later on another thread.
        log.info("enter CusUrMbrGiftCardController importGiftCardExcel param {}",url);
        // The account is read here on the request thread and captured by the task. The background
        // import therefore never needs the servlet request after the response has gone out.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                cusUrMbrGiftCardService.importGiftCardExcel(url, sysAccountPO);
            }
        };
        // ThreadPool.run returns before the import finishes, so this response cannot report import
        // errors or row counts.
        ThreadPool.run(runnable);
        // Only the message is set; every other field keeps the default of a new ResponseData.
        ResponseData<String> responseData = new ResponseData<>();
        responseData.setMessage("导入中！");
        return responseData;
    }

    /**
     * 礼品卡审核
     */
    @PostMapping("/giftCardToExamine")
    public ResponseData giftCardToExamine(GiftCardToExamineVO giftCardToExamineVO, HttpServletRequest request){
        // The VO is logged before the tenant ids are stamped, so the logged company and brand are
        // whatever the client sent.
        log.info("enter CusUrMbrGiftCardController giftCardToExamine param {}",JacksonUtil.bean2Json(giftCardToExamineVO));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        giftCardToExamineVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        giftCardToExamineVO.setSysBrandId(sysAccountPO.getBrandId());
        return cusUrMbrGiftCardService.giftCardToExamine(giftCardToExamineVO);
    }




    /**
     * excel导出礼品卡
     */
    @PostMapping("/exportGiftCardExcel")
    public ResponseData<String> exportGiftCardExcel(CusUrMbrGiftCardVO cusUrMbrGiftCardVO, HttpServletRequest request){
        // No tenant fields are set here; the service receives the whole servlet request instead.
        return cusUrMbrGiftCardService.exportGiftCardExcel(cusUrMbrGiftCardVO, request);
    }


    /**
     * 导入礼品卡列表
     */
    @PostMapping("/getImportGiftCardList")
    public ResponseData getImportGiftCardList(CusUrMbrGiftCardTaskVO cusUrMbrGiftCardTaskVO, HttpServletRequest request){
        // The import task list is scoped to the caller's company and brand, like the other
        // queries.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardTaskVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardTaskVO.setSysBrandId(sysAccountPO.getBrandId());
        return cusUrMbrGiftCardService.getImportGiftCardList(cusUrMbrGiftCardTaskVO);
    }

    /**
     * 导入礼品卡详情
     */
    @PostMapping("/getImportGiftCardDetailsList")
    public ResponseData getImportGiftCardDetailsList(CusUrMbrGiftCardTaskDetailVO cusUrMbrGiftCardTaskDetailVO, HttpServletRequest request){
        // Import task details are scoped to the caller's company and brand in the same way.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardTaskDetailVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardTaskDetailVO.setSysBrandId(sysAccountPO.getBrandId());
        return cusUrMbrGiftCardService.getImportGiftCardDetailsList(cusUrMbrGiftCardTaskDetailVO);
    }

    /**
     * 流水列表
     */
    @PostMapping("/getGiftCardDetailList")
    public ResponseData getGiftCardDetailList(CusUrMbrGiftCardDetailVO cusUrMbrGiftCardDetailVO, HttpServletRequest request) {
        // Transaction records are filtered by the caller's company and brand before the service
        // query.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardDetailVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardDetailVO.setSysBrandId(sysAccountPO.getBrandId());
        return cusUrMbrGiftCardService.getGiftCardDetailList(cusUrMbrGiftCardDetailVO);
    }

    /**
     * 根据卡号获取流水列表
     */
    @PostMapping("/getGiftCardDetailByCardNoList")
    public ResponseData getGiftCardDetailByCardNoList(CusUrMbrGiftCardDetailVO cusUrMbrGiftCardDetailVO, HttpServletRequest request) {
        // Card-number lookups are also restricted to the caller's tenant, so a card number from
        // another brand is not matched by this filter alone.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardDetailVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardDetailVO.setSysBrandId(sysAccountPO.getBrandId());
        return cusUrMbrGiftCardService.getGiftCardDetailByCardNoList(cusUrMbrGiftCardDetailVO);
    }
    /**
     * excel导出流水
     */
    @PostMapping("/exportGiftCardDetailExcel")
    public ResponseData<String> exportGiftCardDetailExcel(CusUrMbrGiftCardDetailVO cusUrMbrGiftCardDetailVO, HttpServletRequest request){
        // Works like the card export: nothing is stamped, and the service receives the raw
        // request.
        return cusUrMbrGiftCardService.exportGiftCardDetailExcel(cusUrMbrGiftCardDetailVO, request);
    }





}
