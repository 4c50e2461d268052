/*
 * Sends the failed rows of a batch back to an external HTTP endpoint, with one endpoint each for
 * channel, area and store rows. Each public method loads that type's rows for the batch through
 * queryFailedData and turns every row into an item holding a key, type E and a message. It wraps
 * the items with the batch number and posts the JSON through responseFailedData. Only after the
 * post returns does updateStatus load the rows again and mark each with status 1. The three type
 * codes, the credentials, the injected mapper and the URL config are shared by all three paths.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.shade.org.apache.commons.codec.binary.Base64;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.store361.cus361utils.Cus361ResponseConfig;
import com.quatatec.customized.company.store361.service.Cus361ResponseFailedDataService;
import com.quatatec.customized.facade.models.po.Cus361FailedBatchDataPO;
import com.quatatec.customized.facade.models.vo.Cus361AreaFailedListVo;
import com.quatatec.customized.facade.models.vo.Cus361AreaFailedVo;
import com.quatatec.customized.facade.models.vo.Cus361ChannelFailedListVo;
import com.quatatec.customized.facade.models.vo.Cus361ChannelFailedVo;
import com.quatatec.customized.facade.models.vo.Cus361ResponseStoreFailedListVo;
import com.quatatec.customized.facade.models.vo.Cus361ResponseStoreFailedVo;
import com.quatatec.customized.mappers.Cus361FailedBatchDataPOMapper;
import com.quatatec.utils.commonutils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class Cus361ResponseFailedDataServiceImpl implements Cus361ResponseFailedDataService {

    private static final Logger log = LoggerFactory.getLogger(Cus361ResponseFailedDataServiceImpl.class);

    /**
     * Credentials read from configuration and combined into the Basic Authorization header of
     * every post.
     */
    @Value("${cus361response.userName}")
    public String userName;
    @Value("${cus361response.password}")
    public String password;

    @Autowired
    Cus361FailedBatchDataPOMapper cus361FailedBatchDataPOMapper;

    @Autowired
    Cus361ResponseConfig cus361ResponseConfig;

    /**
     * These type codes are passed to queryFailedData to select channel, area or store rows, and
     * the same code is passed again to updateStatus so both queries select by the same type and
     * batch.
     */
    private String channelType = "10";
    private String areaType = "20";
    private String storeType = "30";

    /**
     * Reports a batch's failed channel rows; a batch with no such rows returns before any HTTP
     * call or status change.
     */
    @Override
    public void get361ChannelFailedData(String batchNo) {
        log.info("Cus361ResponseFailedDataServiceImpl get361ChannelFailedData start param:{}", batchNo);
        Cus361ChannelFailedListVo listVo = new Cus361ChannelFailedListVo();
        List<Cus361ChannelFailedVo> channelFailedList = new ArrayList<>();
        String channelUrl = cus361ResponseConfig.getChannelUrl();

        List<Cus361FailedBatchDataPO> channelList = cus361FailedBatchDataPOMapper.queryFailedData(channelType, batchNo);
        if (null == channelList || channelList.size() == 0) {
            log.info("Cus361ResponseFailedDataServiceImpl query channel data according to batchNo is empty");
            return;
        }

        for (int j = 0; j < channelList.size(); j++) {
            Cus361ChannelFailedVo channelFailedVo = new Cus361ChannelFailedVo();
            // Each row's errorPk is sent as the SAP customer code and its errorReason as the
            // message, with the type fixed to E and the row order kept.
            channelFailedVo.setSapCustomerCode(channelList.get(j).getErrorPk());
            channelFailedVo.setType("E");
            channelFailedVo.setMessage(channelList.get(j).getErrorReason());
            channelFailedList.add(channelFailedVo);

        }
        listVo.setRequestBatchNo(batchNo);
        listVo.setItem(channelFailedList);
        log.info("Cus361ResponseFailedDataServiceImpl get361ChannelBatchFailedData param:{}", JacksonUtil.bean2Json(listVo));
        // A failed post throws, so the status update below runs only after the HTTP call
        // returned and the records stay unsent otherwise.
        responseFailedData(channelUrl, JSON.toJSONString(listVo));

        //修改返回状态
        updateStatus(batchNo, cus361FailedBatchDataPOMapper, channelType);
    }

    /**
     * Follows the same flow as the channel report, using the area type and the area URL, with
     * errorPk sent as the area code.
     */
    @Override
    public void get361AreaFailedData(String batchNo) {
        log.info("Cus361ResponseFailedDataServiceImpl get361AreaFailedData start param:{}", batchNo);
        Cus361AreaFailedListVo listVo = new Cus361AreaFailedListVo();
        List<Cus361AreaFailedVo> areaFailedList = new ArrayList<>();
        String areaUrl = cus361ResponseConfig.getAreaUrl();

        List<Cus361FailedBatchDataPO> areaList = cus361FailedBatchDataPOMapper.queryFailedData(areaType, batchNo);
        if (null == areaList || areaList.size() == 0) {
            log.info("Cus361ResponseFailedDataServiceImpl query area data according to batchNo is empty");
            return;
        }

        for (int j = 0; j < areaList.size(); j++) {
            Cus361AreaFailedVo areaFailedVo = new Cus361AreaFailedVo();
            areaFailedVo.setAreaCode(areaList.get(j).getErrorPk());
            areaFailedVo.setType("E");
            areaFailedVo.setMessage(areaList.get(j).getErrorReason());
            areaFailedList.add(areaFailedVo);

        }
        listVo.setRequestBatchNo(batchNo);
        listVo.setItem(areaFailedList);
        log.info("Cus361ResponseFailedDataServiceImpl get361AreaBatchFailedData param:{}", JacksonUtil.bean2Json(listVo));
        responseFailedData(areaUrl, JSON.toJSONString(listVo));

        //修改返回状态
        updateStatus(batchNo, cus361FailedBatchDataPOMapper, areaType);
    }

    /**
     * Follows the same flow again for stores, with errorPk sent as the store code.
     */
    @Override
    public void get361StoreFailedData(String batchNo) {
        log.info("Cus361ResponseFailedDataServiceImpl get361StoreFailedData start param:{}", batchNo);
        Cus361ResponseStoreFailedListVo listVo = new Cus361ResponseStoreFailedListVo();
        List<Cus361ResponseStoreFailedVo> storeFailedList = new ArrayList<>();
        String storeUrl = cus361ResponseConfig.getStoreUrl();

        List<Cus361FailedBatchDataPO> storeList = cus361FailedBatchDataPOMapper.queryFailedData(storeType, batchNo);
        if (null == storeList || storeList.size() == 0) {
            log.info("Cus361ResponseFailedDataServiceImpl query store data according to batchNo is empty");
            return;
        }

        for (int j = 0; j < storeList.size(); j++) {
            Cus361ResponseStoreFailedVo storeFailedVo = new Cus361ResponseStoreFailedVo();
            storeFailedVo.setStoreCode(storeList.get(j).getErrorPk());
            storeFailedVo.setType("E");
            storeFailedVo.setMessage(storeList.get(j).getErrorReason());
            storeFailedList.add(storeFailedVo);

        }
        listVo.setRequestBatchNo(batchNo);
        listVo.setItem(storeFailedList);
        log.info("Cus361ResponseFailedDataServiceImpl get361StoreBatchFailedData param:{}", JacksonUtil.bean2Json(listVo));
        responseFailedData(storeUrl, JSON.toJSONString(listVo));

        //修改返回状态
        updateStatus(batchNo, cus361FailedBatchDataPOMapper, storeType);
    }

    /**
     * Posts one JSON body to url with Basic auth. The text is parsed into a JSONObject and turned
     * back into a string with String.valueOf, so the body is that object's JSON text rather than
     * the raw argument.
     */
    private void responseFailedData(String url, String text) {
        JSONObject jsonObject = JSONObject.parseObject(text);
        String body = String.valueOf(jsonObject);
        Map<String, String> headers = new HashMap<>();

        log.info("Cus361ResponseFailedDataServiceImpl responseFailedData param:{}", url);
        // The header value is Base64 of userName:password, with the bytes taken in the platform
        // default charset by getBytes(); for example, user a and password b encode "a:b".
        headers.put("Authorization", "Basic " + Base64.encodeBase64String((userName + ":" + password).getBytes()));

        try {
            // The reply is not inspected: any return without an IOException counts as delivered,
            // and the caller goes on to update statuses.
            String result = HttpUtil.post(url, body, headers, 10);
            System.out.println(result);
        } catch (IOException e) {
            log.info("Cus361ResponseFailedDataServiceImpl responseFailedData error:{}, param:{}", e, text);
            e.printStackTrace();
            // Rethrowing as an unchecked exception lets the public methods stop before
            // updateStatus without having to declare IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Queries the rows again by type and batch instead of reusing the caller's list, then sets
     * status "1" and writes each row back one at a time, so n rows cost n updates. The method is
     * static, so the mapper has to be passed in.
     */
    private static void updateStatus(String batchNo, Cus361FailedBatchDataPOMapper cus361FailedBatchDataPOMapper, String type) {
        List<Cus361FailedBatchDataPO> callBackList = cus361FailedBatchDataPOMapper.queryFailedData(type, batchNo);
        for (int j = 0; j < callBackList.size(); j++) {
            Cus361FailedBatchDataPO batchDataPO = callBackList.get(j);
            batchDataPO.setStatus("1");
            cus361FailedBatchDataPOMapper.updateByPrimaryKeySelective(batchDataPO);
        }
    }

}
