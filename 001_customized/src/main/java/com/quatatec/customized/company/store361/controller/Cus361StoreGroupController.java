package com.quatatec.customized.company.store361.controller;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.company.store361.service.Cus361StoreGroupService;
import com.quatatec.customized.facade.models.bo.Cus361ChannelDataBo;
import com.quatatec.customized.facade.models.bo.Cus361DistributorDataBo;
import com.quatatec.customized.facade.models.bo.Cus361PrecinctAreaBo;
import com.quatatec.customized.facade.models.bo.Cus361SapAndCorpBo;
import com.quatatec.members.facade.exception.MemberException;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Query endpoints under /storeGroup. Each binds form parameters to an area, SAP-channel or
 * distributor criteria object, logs it as JSON and delegates to Cus361StoreGroupService. Only the
 * SAP query looks at the caller. When a back-office token resolves, its company id replaces the
 * criterion's company id. When the lookup throws MemberException, the query runs without that
 * scoping.
 */
@RestController
@RequestMapping("/storeGroup")
public class Cus361StoreGroupController {
    private static final Logger log = LoggerFactory.getLogger(Cus361StoreGroupController.class);

    /**
     * Shared with Cus361RpcController's lookups, so both controllers give the same answers for the
     * same codes.
     */
    @Autowired
    Cus361StoreGroupService cus361StoreGroupService;

    /**
     * 根据条件查找信息
     * @param areaBo
     * @return
     */
    @RequestMapping(value = "/getInfoByAreaCondition",method = RequestMethod.POST)
    ResponseData<Cus361PrecinctAreaBo> getInfoByAreaCondition(Cus361PrecinctAreaBo areaBo){
        // The criteria object comes from form parameters with no @RequestBody, and it is logged in
        // full before delegation.
        log.info("Cus361StoreGroupController getInfoByAreaCondition  param : {}", JSONObject.toJSONString(areaBo));
        return cus361StoreGroupService.getInfoByAreaCondition(areaBo);
    }

    /**
     * 根据条件查询信息
     * @param sapBo
     * @return
     */
    @RequestMapping(value = "/getInfoBySapCondition",method = RequestMethod.POST)
    ResponseData<Cus361ChannelDataBo> getInfoBySapCondition(Cus361ChannelDataBo sapBo, HttpServletRequest request){
        // Starts as null so that a failed token lookup leaves the query unscoped and does not fail
        // the request.
        SysAccountPO stageUser = null;
        try {
            stageUser = TokenUtils.getStageUser(request);
        } catch (MemberException me) {
            // Only MemberException is caught, and only its message is logged; other exceptions
            // from the lookup still propagate.
            log.info(me.getMessage());
            me.getStackTrace();
        }
        // For example, a user of company 5 forces sysCompanyId to 5 and overrides the request's
        // value. Without a user, the request's own value, possibly null, stays in place.
        if (null != stageUser) {
            sapBo.setSysCompanyId(stageUser.getSysCompanyId());
        }
        log.info("Cus361StoreGroupController getInfoBySapCondition  param : {}", JSONObject.toJSONString(sapBo));
        return cus361StoreGroupService.getInfoBySapCondition(sapBo);
    }

    /**
     * 根据条件查询信息
     * @param corpBo
     * @return
     */
    @RequestMapping(value = "/getInfoByCorpCondition",method = RequestMethod.POST)
    ResponseData<Cus361DistributorDataBo> getInfoByCorpCondition(Cus361DistributorDataBo corpBo){
        log.info("Cus361StoreGroupController getInfoByCorpCondition  param : {}", JSONObject.toJSONString(corpBo));
        // No user scoping applies here; the bound criteria go to the service as sent.
        return cus361StoreGroupService.getInfoByCorpCondition(corpBo);
    }

    /**
     * 根据storeCode拿到covered信息，可另传originStoreCode
     */
    @PostMapping("/get361CodeByStoreCode")
    @ResponseBody
    ResponseData<Cus361SapAndCorpBo> get361CodeByStoreCode(@RequestParam("storeCode")String storeCode,
                                                           @RequestParam(value = "originStoreCode",required = false)String originStoreCode){
        // Logs only storeCode, under text that names another controller and method.
        log.info("CusStoreFieldsController get361CodeByStoreOnlineCode param : {}", storeCode);
        // originStoreCode is optional and may be null; Cus361RpcController calls this same service
        // method with null.
        return cus361StoreGroupService.get361CodeByStoreCode(storeCode, originStoreCode);
    }
}
