/*
 * REST endpoints under /ur/storageCard manage stored-value cards: paged queries, single add,
 * balance adjustment, asynchronous batch import and batch recharge from an Excel URL, auditing of
 * those batches, usage-record queries and exports, task inspection and template download. Almost
 * every endpoint first resolves the logged-in account from the request with
 * TokenUtils.getStageUser and returns a failure response at once if there is none. Otherwise it
 * hands the request, usually with the account wrapped in an Optional, to StorageCardService, where
 * all business rules live. The two import endpoints only schedule work on ThreadPool and reply
 * immediately. Their batches are then listed and inspected through queryTaskList and
 * queryTaskDetail and approved through auditAddBatchStorageCard.
 */
package com.quatatec.customized.company.ur.members.controller;

import com.quatatec.centerstageservice.models.po.FileImportTempPo;
import com.quatatec.customized.common.thread.ThreadPool;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.models.storage.Model.StorageCardModel;
import com.quatatec.customized.company.ur.members.models.storage.vo.AddStorageRequestVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.AuditAddBatchVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryRecordResponseVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageCardRecordVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageRequestVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageResponseVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryTaskDetailVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryTaskVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.UpdateStorageRequestVo;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKDETAILPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKPO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Swagger tag groups these operations, and the description limits them to the central
 * platform's own card handling, not external callers.
 */
@Api(tags = "储值卡one",description = "中台对储值卡操作，不包含外部调用")
@RestController
@RequestMapping("/ur/storageCard")
public class StorageCardController {
    private static final Logger log =  LoggerFactory.getLogger(StorageCardController.class);

    /**
     * The single collaborator. Each endpoint delegates its real work here and adds only user
     * resolution and request shaping.
     */
    @Autowired
    private StorageCardService storageCardService;

    /**
     * 条件查询储值卡（分页）
     */
    @ApiOperation(value = "查询储值卡(分页)", notes = "限定cookie中取公司、品牌",produces = "application/json", position = 0)
    @PostMapping("/queryStorageList")
    public ResponseData<PageInfo<QueryStorageResponseVo>> queryStorageList(QueryStorageRequestVo queryStorageRequestVo
            ,HttpServletRequest request){
        // The parameters are logged as JSON before the login check, so unauthenticated calls are
        // still traced.
        log.info("enter StorageCardController queryStorageList param {}:", JacksonUtil.bean2Json(queryStorageRequestVo));
        // A null result means the request carries no usable login. The company and brand that
        // scope the query come from this account, not from the request body.
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        ResponseData<PageInfo<QueryStorageResponseVo>> pageInfoResponseDataRes = new ResponseData<>();
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        // Unlike the other endpoints, a missing user here yields the generic FAILED code and
        // message rather than a descriptive text.
        if(!optional.isPresent()){
            pageInfoResponseDataRes.setCode(SysResponseEnum.FAILED.getCode());
            pageInfoResponseDataRes.setMessage(SysResponseEnum.FAILED.getMessage());
            return pageInfoResponseDataRes;
        }
        // PageRequest.of uses a zero-based page index, so pageNum 0 is the first page and pageNum
        // 2 with pageSize 20 skips 40 rows. A negative page or a size below 1 makes it throw. This
        // line sits outside the try, so that error is not turned into a FAILED response.
        Pageable pageable = PageRequest.of(queryStorageRequestVo.getPageNum(), queryStorageRequestVo.getPageSize());
        try {
            // Any exception from the service is caught below and reported as FAILED with the
            // exception's message. The data field is then left unset.
            PageInfo<QueryStorageResponseVo> pageInfoResponseData = storageCardService.queryStorageCardList(queryStorageRequestVo, optional, pageable);
            pageInfoResponseDataRes.setData(pageInfoResponseData);
        }catch (Exception e){
            pageInfoResponseDataRes.setCode(SysResponseEnum.FAILED.getCode());
            pageInfoResponseDataRes.setMessage(e.getMessage());
        }
        return pageInfoResponseDataRes;
    }

    /**
     * 新增储值卡
     * */
    @ApiOperation(value = "新增储值卡",
            notes="根据卡号查询会员表上的姓名、性别、手机号，不是会员则不允许导入， " +
                    " 从cookie中取公司、品牌、创建人信息",
            produces = "application/json", position = 0)
    @PostMapping("/addStorageCard")
    public ResponseData<String> addStorageCard(@Valid AddStorageRequestVo addStorageRequestVo,HttpServletRequest request){
        log.info("StorageCard addStorageCard param {} ", JacksonUtil.bean2Json(addStorageRequestVo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        // Without a login the reply is built from the message text alone, and no service call is
        // made.
        if(currentUser == null){
            return new ResponseData<>("无登陆人员信息!");
        }
        // The model takes company, brand and creator from the logged-in account and only the card
        // number and starting balance from the request. Callers therefore cannot create cards for
        // another company or brand.
        StorageCardModel storageCardPo = new StorageCardModel();
        storageCardPo.setSysCompanyId(currentUser.getSysCompanyId());
        storageCardPo.setBrandId(currentUser.getBrandId());
        storageCardPo.setCreateUserId(currentUser.getSysAccountId());
        storageCardPo.setCreateUserName(currentUser.getName());
        storageCardPo.setVipCardNo(addStorageRequestVo.getVipCardNo());
        storageCardPo.setBalance(addStorageRequestVo.getBalance());

        //是否储值卡
        storageCardPo.setRemark("1");
        // The service's ResponseData is returned unchanged, including any rejection it issues.
        return storageCardService.addStorageCard(storageCardPo);
    }

    /**
     * 编辑储值卡(调整余额)
     */
    @ApiOperation(value = "编辑储值卡(调整余额)",
            notes = "余额走统一接口，update table set balance=balance+50 where vip_card_no=001001001",
            produces = "application/json", position = 1)
    @PostMapping("/updateStorageCard")
    public ResponseData<String> updateStorageCard(@Valid UpdateStorageRequestVo updateStorageRequestVo,HttpServletRequest request){
        log.info("StorageCardController updateStorageCard param {}",JacksonUtil.bean2Json(updateStorageRequestVo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return new ResponseData<>("无登陆人员信息!");
        }
        // Company, brand and operator name are overwritten from the logged-in account, replacing
        // whatever the caller put in these fields of the VO. The operation notes describe the
        // balance change as an increment added to the current balance.
        updateStorageRequestVo.setSysCompanyId(currentUser.getSysCompanyId());
        updateStorageRequestVo.setBrandId(currentUser.getBrandId());
        updateStorageRequestVo.setName(currentUser.getName());
        ResponseData<String> stringResponseData = storageCardService.updateStorageCard(updateStorageRequestVo);
        return stringResponseData;
    }

    /**
     * 批量导入储值卡
     */
    @ApiOperation(value = "批量导入储值卡",
            notes = "导入的内容为会员卡号和储值卡号，产品确认导入的储值卡号规则不会和现有储值卡号规则一样，" +
                    "不是会员不允许导入。导入要导入中间表，可查导入状态，需要审核。",
            produces = "application/json", position = 2)
    @PostMapping("/importStorageCard")
    public ResponseData<String> importStorageCard(@ApiParam(name = "excelUrl", value = "七牛excel地址", required = true, example = "http://xxx/xxx.xlsx") String excelUrl
            ,HttpServletRequest request){
        log.info("enter StorageCardController importStorageCard param {}",excelUrl);
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        // The login check runs before anything is scheduled, so no import starts for an anonymous
        // request.
        if(currentUser == null){
            return new ResponseData<>("暂无登陆人员信息");
        }
        // The Optional wraps an account already checked to be non-null, so it is always present.
        // It is built only because the service methods take an Optional.
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        //异步导入excel
        Runnable  runnable = () ->    storageCardService.importStorageCardExcel(excelUrl,optional);
        // The import runs on the pool thread after this method returns. Failures inside it do not
        // reach this response; the import notes say batch status is tracked in a staging table and
        // checked through the task endpoints.
        ThreadPool.run(runnable);
        ResponseData<String>  responseData=new ResponseData<>();
        // "导入中" only means the job was submitted, not that any row was read or stored.
        responseData.setMessage("导入中");
        return responseData;
    }

    /**
     * 批量充值
     */
    @ApiOperation(value = "批量充值",
            notes = "导入的内容为储值卡号和金额+。（如果没有找到卡号，则自动新增。）" +
            "规则确认去掉，余额走统一接口，update table set balance=balance+50 where vip_card_no=001001001。" +
            "导入要导入中间表，可查导入状态，需要审核。",
            produces = "application/json", position = 2)
    @PostMapping("/importStorageCardPay")
    public ResponseData<String> importStorageCardPay(@ApiParam(name = "excelUrl", value = "七牛excel地址", required = true, example = "http://xxx/xxx.xlsx") String excelUrl
            ,HttpServletRequest request){
        // Same asynchronous flow as importStorageCard, but the service reads card numbers and
        // recharge amounts instead of member and card numbers.
        log.info("enter StorageCardController importStorageCardPay param {}",excelUrl);
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return new ResponseData<>("暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        //异步导入excel
        Runnable  runnable = () ->    storageCardService.importStorageCardPay(excelUrl,optional);
        // As with the batch add, the caller learns of the result only through the task list, since
        // this response is sent before the recharge job runs.
        ThreadPool.run(runnable);
        ResponseData<String>  responseData=new ResponseData<>();
        responseData.setMessage("导入中");
        return responseData;
    }

    /**
     * 批量新增储值卡，批量充值 审核操作
     */
    @ApiOperation(value = "批量新增储值卡，批量充值 审核操作",
            produces = "application/json", position = 2)
    @PostMapping("/auditAddBatchStorageCard")
    public ResponseData<String> auditAddBatchStorageCard(@Valid AuditAddBatchVo addBatchVo, HttpServletRequest request){
        // This endpoint and the ones below report a missing login through
        // ResponseDataUtil.getFailedData rather than the message-only constructor.
        log.info("enter StorageCardController auditAddBatchStorageCard param {}",JacksonUtil.bean2Json(addBatchVo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return ResponseDataUtil.getFailedData(null,"暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        // One audit endpoint serves both batch kinds; the service decides how to apply the batch
        // described by the VO.
        return storageCardService.auditAddBatchStorageCard(addBatchVo,optional);
    }

    /**
     * 根据储值卡号查询储值卡使用流水
     */
    @ApiOperation(value = "根据储值卡号查询储值卡使用流水",
            produces = "application/json", position = 2)
    @PostMapping("/queryStorageCardRecord")
    public ResponseData<PageInfo<CusUrMbrStorageCardRecordPO>> queryStorageCardRecord(@Valid QueryStorageCardRecordVo queryStorageCardRecordVo
            ,HttpServletRequest request){
        // Records for a single card number, paged and returned as raw record entities; the account
        // scopes the lookup inside the service.
        log.info("enter StorageCardController queryStorageCardRecord param {}",JacksonUtil.bean2Json(queryStorageCardRecordVo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return ResponseDataUtil.getFailedData(null,"暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        return storageCardService.queryStorageCardRecord(queryStorageCardRecordVo,optional);
    }

    /**
     * 储值卡使用流水导出
     */
    @ApiOperation(value = "储值卡使用流水导出",
            produces = "application/json")
    @PostMapping("/storageCardRecordExport")
    public ResponseData<PageInfo<CusUrMbrStorageCardRecordPO>> storageCardRecordExport(QueryStorageCardRecordVo queryStorageCardRecordVo
    ,HttpServletRequest request){
        // Takes the same query VO as queryStorageCardRecord but is not marked @Valid, so bean
        // validation is not applied to it.
        log.info("储值卡使用流水导出入参: {}",JacksonUtil.bean2Json(queryStorageCardRecordVo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return ResponseDataUtil.getFailedData(null,"暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        // The export result comes back in the same paged record shape as the query endpoint.
        return storageCardService.storageCardRecordExport(queryStorageCardRecordVo,optional);
    }


    /**
     * 查询储值卡使用流水
     */
    @ApiOperation(value = "查询储值卡使用流水",
            produces = "application/json", position = 2)
    @PostMapping("/queryStorageCardRecordList")
    public ResponseData<PageInfo<QueryRecordResponseVo>> queryStorageCardRecordList(@Valid QueryStorageCardRecordVo queryStorageCardRecordVo
            ,HttpServletRequest request){
        // Unlike queryStorageCardRecord, this variant pages on the controller side and returns
        // response VOs instead of raw records.
        log.info("enter StorageCardController queryStorageCardRecordList param {}",JacksonUtil.bean2Json(queryStorageCardRecordVo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return ResponseDataUtil.getFailedData(null,"暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        // Same zero-based paging as queryStorageList, but there is no try here. An exception from
        // PageRequest.of or from the service propagates out of the method instead of becoming a
        // FAILED response.
        Pageable pageable = PageRequest.of(queryStorageCardRecordVo.getPageNum(), queryStorageCardRecordVo.getPageSize());
        PageInfo<QueryRecordResponseVo> pageInfo = storageCardService.queryStorageCardRecordList(queryStorageCardRecordVo, optional,pageable);
        // The page is always wrapped as a success; no empty or failure case is distinguished here.
        return ResponseDataUtil.getSuccessData(pageInfo,SysResponseEnum.SUCCESS.getMessage());
    }

    /**
     * 储值卡导出
     */
    @ApiOperation(value = "储值卡导出",
            produces = "application/json", position = 2)
    @PostMapping("/exportStorageCardExcel")
    public ResponseData<String> exportStorageCardExcel(QueryStorageRequestVo vo,HttpServletRequest request){
        // Export takes the same filter VO as queryStorageList, without @Valid.
        log.info("enter StorageCardController queryStorageCardRecordList param {}",JacksonUtil.bean2Json(vo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return ResponseDataUtil.getFailedData(null,"暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        // The String payload of the result is produced by the service; this method only passes it
        // through.
        return storageCardService.exportStorageCardExcel(vo,optional);
    }

    /**
     * 储值卡日志导出
     */
    @ApiOperation(value = "储值卡日志导出",
            produces = "application/json", position = 2)
    @PostMapping("/exportStorageCardRecordExcel")
    public ResponseData<String> exportStorageCardRecordExcel(QueryStorageCardRecordVo vo,HttpServletRequest request){
        // Exports usage records using the same filter type as the record queries.
        log.info("enter StorageCardController exportStorageCardRecordExcel param {}",JacksonUtil.bean2Json(vo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return ResponseDataUtil.getFailedData(null,"暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        // The service's response is returned as-is.
        return storageCardService.exportStorageCardRecordExcel(vo,optional);
    }

    /**
     * 查看任务列表
     */
    @ApiOperation(value = "查看任务列表",
            produces = "application/json", position = 2)
    @PostMapping("/queryTaskList")
    public ResponseData<PageInfo<CusUrMbrStorageCardTASKPO>> queryTaskList(QueryTaskVo vo,HttpServletRequest request){
        // Lists the batch tasks created by the two import endpoints. The logged-in account is
        // passed on so the service can apply it.
        log.info("enter StorageCardController queryTaskList param {}",JacksonUtil.bean2Json(vo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return ResponseDataUtil.getFailedData(null,"暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        // Paging, if any, is taken from the VO inside the service, not built here.
        return storageCardService.queryTaskList(vo,optional);
    }

    /**
     * 查看任务详情，即批量 新增储值卡.批量充值 详情
     */
    @ApiOperation(value = "查看任务详情，即批量 新增储值卡.批量充值 详情",
            produces = "application/json", position = 2)
    @PostMapping("/queryTaskDetail")
    public ResponseData<PageInfo<CusUrMbrStorageCardTASKDETAILPO>> queryTaskDetail(QueryTaskDetailVo vo,HttpServletRequest request){
        // Shows the per-row detail of one batch task, covering both batch add and batch recharge.
        log.info("enter StorageCardController queryTaskList param {}",JacksonUtil.bean2Json(vo));
        SysAccountPO currentUser = TokenUtils.getStageUser(request);
        if(currentUser == null){
            return ResponseDataUtil.getFailedData(null,"暂无登陆人员信息");
        }
        Optional<SysAccountPO> optional = Optional.ofNullable(currentUser);
        // Both the detail lookup and its paging are left entirely to the service.
        return storageCardService.queryTaskDetail(vo,optional);
    }

    /**
     * The template downloads are the only endpoints that neither read the request nor check for a
     * login.
     */
    @ApiOperation("下载批量新增储值卡导入模板")
    @PostMapping("/downloadStorageCardTemplate")
    ResponseData<FileImportTempPo> downloadStorageCardTemplate() {
        log.info("enter downloadTemplate label method");
        // The service uses this key to pick the batch-add template, so it must equal the type
        // stored for that template.
        String fileTemplateType = "ADDBATCH_TEMPLATE";
        //匹配模板并下载
        return storageCardService.downloadTemplate(fileTemplateType);
    }

    /**
     * Same flow as the batch-add download, with a different template key.
     */
    @ApiOperation("下载批量充值储值卡导入模板")
    @PostMapping("/downloadUpdateStorageCardTemplate")
    ResponseData<FileImportTempPo> downloadUpdateStorageCardTemplate() {
        log.info("enter downloadTemplate label method");
        // Selects the batch-recharge template. Like the key above, it has to match a template type
        // the service can find.
        String fileTemplateType = "UPDATEBATCH_TEMPLATE";
        //匹配模板并下载
        return storageCardService.downloadTemplate(fileTemplateType);
    }

}
