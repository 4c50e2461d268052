/*
 * Receives data pushed into /store and answers code lookups. Channel, precinct-area and
 * store-field payloads arrive as raw JSON strings and go to Cus361Service, which does the parsing.
 * For channel and area data the company id is first read from the request through HeadUtil.
 * Lookups by area, SAP, corp or store code come in as request parameters and go to
 * Cus361StoreGroupService. select361OrderIntegral is the only endpoint that builds its own
 * response; the rest return the service result directly.
 */
package com.quatatec.customized.company.store361.controller;

import com.quatatec.customized.common.utils.HeadUtil;
import com.quatatec.customized.company.store361.service.Cus361Service;
import com.quatatec.customized.company.store361.service.Cus361StoreGroupService;
import com.quatatec.customized.facade.models.bo.Cus361SapAndCorpBo;
import com.quatatec.customized.facade.models.po.Cus361ChannelDataPO;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPo;
import com.quatatec.customized.facade.models.po.Cus361PrecinctAreaPO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api("361")
@RequestMapping("/store")
@RestController
public class Cus361RpcController {
    /**
     * Both log and logger are created for this class name, so their output ends up in the same
     * logger.
     */
    private static final Logger log = LoggerFactory.getLogger(Cus361RpcController.class);

    /**
     * Handles the pushed JSON payloads and the order integral query.
     */
    @Autowired
    Cus361Service cus361Service;

    /**
     * Handles the single-code lookups and the store-code mapping query.
     */
    @Autowired
    Cus361StoreGroupService cus361StoreGroupService;

    private static final Logger logger = LoggerFactory.getLogger(Cus361RpcController.class);

    /**
     * 361支持接收渠道信息接口
     * @param jsonStr
     * @param request
     * @return
     */
    @PostMapping("/channel")
    @ResponseBody
    ResponseData addAndUpdate361ChannelData(@RequestBody String jsonStr, HttpServletRequest request) {
        logger.info("Cus361RpcController addAndUpdate361ChannelData method");
        // The corp id is taken from the request by HeadUtil and passed along with the untouched
        // JSON string.
        Long corpId = HeadUtil.getCorpId(request);
        return cus361Service.addAndUpdate361ChannelData(jsonStr, corpId);
    }


    /**
     * 361支持接收片区信息接口
     * @param jsonStr
     * @param request
     * @return
     */
    @PostMapping("/area")
    @ResponseBody
    ResponseData addAndUpdate361PrecinctArea(@RequestBody String jsonStr, HttpServletRequest request) {
        logger.info("Cus361RpcController addAndUpdate361PrecinctArea method");
        Long corpId = HeadUtil.getCorpId(request);
        // Works like the channel endpoint: the raw body plus the request's corp id go to the
        // service.
        return cus361Service.addAndUpdate361PrecinctArea(jsonStr, corpId);
    }


    /**
     * 361支持接收门店信息接口
     * @param jsonStr
     * @return
     */
    @PostMapping("/sync")
    @ResponseBody
    ResponseData addAndUpdateStoreFieldsInfo(@RequestBody String jsonStr) {
        // No corp id is read here, so the service gets only the JSON string. The log text names
        // CusStoreFieldsController, so search the logs under that name.
        logger.info("CusStoreFieldsController addAndUpdateStoreFieldsInfo method");
        return cus361Service.addAndUpdateStoreFieldsInfo(jsonStr);
    }


    /**
     * 获取片区信息
     * @param areaCode
     * @return
     */
    @RequestMapping(value = "/getAreaCode",method = RequestMethod.POST)
    ResponseData<Cus361PrecinctAreaPO> getPrecinctArea(@RequestParam("areaCode")String areaCode){
        // areaCode is a required request parameter, not a JSON body; Spring rejects the call when
        // it is absent.
        log.info("CusStoreFieldsController getPrecinctArea param : {}",areaCode);
        return cus361StoreGroupService.getPrecinctArea(areaCode);
    }

    /**
     * 获取中台信息
     * @param sapCode
     * @return
     */
    @RequestMapping(value = "/getSapCode",method = RequestMethod.POST)
    ResponseData<Cus361ChannelDataPO> getSapCode(@RequestParam("sapCode")String sapCode){
        log.info("CusStoreFieldsController getSapCode param : {}",sapCode);
        // The SAP code goes straight to the store-group service; this endpoint has no company
        // scoping.
        return cus361StoreGroupService.getSapCode(sapCode);
    }
    /**
     * 获取经销商信息
     * @param corpCode
     * @return
     */
    @RequestMapping(value = "/getCorpCode",method = RequestMethod.POST)
    ResponseData<Cus361DistributorDataPo> getCorpCode(@RequestParam("corpCode")String corpCode){
        log.info("CusStoreFieldsController getCorpCode param : {}",corpCode);
        // Same pattern as the area and SAP lookups, keyed by the distributor's corp code.
        return cus361StoreGroupService.getCorpCode(corpCode);
    }



    /**
     * 根据（公司id，订单号）
     * 返回积分
     * */

    @RequestMapping(value = "/select361OrderIntegral",method = RequestMethod.POST)
    public ResponseData<Integer> select361OrderIntegral(@RequestParam(value = "sysCompanyId")Long sysCompanyId,
                                     @RequestParam(value = "orderNo")String orderNo){
        ResponseData<Integer> responseData = new ResponseData<>();
        // Both parameters are required and are passed in the order company id, then order number.
        Integer integral = cus361Service.select361OrderIntegral(sysCompanyId,orderNo);
        // Null from the service becomes 0, so the data is always a number. For example, an order
        // with no integral returns data 0. The code and message fields keep ResponseData's
        // defaults.
        integral = integral == null ? 0 : integral;
        responseData.setData(integral);
        return responseData;
    }

    /**
     * 根据storeCode返回中台编码信息
     */
    @RequestMapping(value = "/get361ByStoreCode",method = RequestMethod.POST)
    ResponseData<Cus361SapAndCorpBo> get361ByStoreCode(@RequestParam("storeCode")String storeCode){
        log.info("CusStoreFieldsController get361CodeByStoreOnlineCode param : {}",storeCode);
        // Passes null as originStoreCode, so this endpoint is the store-code-only form of
        // /storeGroup/get361CodeByStoreCode.
        return cus361StoreGroupService.get361CodeByStoreCode(storeCode,null);
    }


}
