/*
 * Serves paged lookups and single-record lookups over three kinds of reference data: precinct
 * areas, channel data keyed by SAP customer code, and distributor data keyed by corp code. It also
 * offers a store-code lookup that joins all three. Each paged query arms PageHelper with the
 * caller's page number and size, runs one mapper query, and wraps the resulting list in a PageInfo
 * inside a ResponseData. The paged and store-code responses start as FAILED and become SUCCESS
 * only once their queries have run. The three single-record lookups filter on valid rows and
 * return the first match.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.quatatec.customized.company.store361.service.Cus361StoreGroupService;
import com.quatatec.customized.facade.models.bo.Cus361ChannelDataBo;
import com.quatatec.customized.facade.models.bo.Cus361DistributorDataBo;
import com.quatatec.customized.facade.models.bo.Cus361PrecinctAreaBo;
import com.quatatec.customized.facade.models.bo.Cus361SapAndCorpBo;
import com.quatatec.customized.facade.models.po.Cus361ChannelDataPO;
import com.quatatec.customized.facade.models.po.Cus361ChannelDataPOExample;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPo;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPoExample;
import com.quatatec.customized.facade.models.po.Cus361PrecinctAreaPO;
import com.quatatec.customized.facade.models.po.Cus361PrecinctAreaPOExample;
import com.quatatec.customized.mappers.Cus361ChannelDataPOMapper;
import com.quatatec.customized.mappers.Cus361DistributorDataPoMapper;
import com.quatatec.customized.mappers.Cus361PrecinctAreaPOMapper;
import com.quatatec.customized.mappers.Cus361StoreFieldsPOMapper;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jetty.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Cus361StoreGroupServiceImpl implements Cus361StoreGroupService {
    private static final Logger log = LoggerFactory.getLogger(Cus361StoreGroupServiceImpl.class);
    @Autowired
    Cus361PrecinctAreaPOMapper cus361PrecinctAreaPOMapper;
    @Autowired
    Cus361ChannelDataPOMapper cus361ChannelDataPOMapper;
    @Autowired
    Cus361DistributorDataPoMapper cus361DistributorDataPoMapper;
    /**
     * Resolves a store code to its SAP customer and corp codes; used only by
     * get361CodeByStoreCode.
     */
    @Autowired
    Cus361StoreFieldsPOMapper cus361StoreFieldsPOMapper;
    @Override
    public ResponseData<Cus361PrecinctAreaBo> getInfoByAreaCondition(Cus361PrecinctAreaBo areaBbo) {
        // Starts as FAILED; the code and message change to SUCCESS only after the mapper call has
        // returned.
        ResponseData responseData = getFailData();
        // PageHelper pages the next query run on this thread, so startPage must stay directly
        // before the mapper call; any query placed in between would be paged instead.
        PageHelper.startPage(areaBbo.getPageNumber(),areaBbo.getPageSize());
        List<Cus361PrecinctAreaBo> areaList = cus361PrecinctAreaPOMapper.getAreaInfo(areaBbo);
        PageInfo<Cus361PrecinctAreaBo> areaPageInfo = new PageInfo<>(areaList);
        setSuccessData(responseData);
        responseData.setData(areaPageInfo);
        return responseData;
    }

    @Override
    public ResponseData<Cus361ChannelDataBo> getInfoBySapCondition(Cus361ChannelDataBo sapBo) {
        ResponseData responseData = getFailData();
        PageHelper.startPage(sapBo.getPageNumber(),sapBo.getPageSize());
        List<Cus361ChannelDataBo> sapList = cus361ChannelDataPOMapper.getSapInfo(sapBo);
        PageInfo<Cus361ChannelDataBo> sapPageInfo = new PageInfo<>(sapList);
        setSuccessData(responseData);
        responseData.setData(sapPageInfo);
        return responseData;
    }

    @Override
    public ResponseData<Cus361DistributorDataBo> getInfoByCorpCondition(Cus361DistributorDataBo corpBo) {
        ResponseData responseData = getFailData();
        PageHelper.startPage(corpBo.getPageNumber(),corpBo.getPageSize());
        List<Cus361DistributorDataBo> corpList = cus361DistributorDataPoMapper.getCorpInfo(corpBo);
        PageInfo<Cus361DistributorDataBo> corpPageInfo = new PageInfo<>(corpList);
        setSuccessData(responseData);
        responseData.setData(corpPageInfo);
        return responseData;
    }

    @Override
    public ResponseData<Cus361SapAndCorpBo> get361CodeByStoreCode(String storeCode, String originStoreCode) {
        // Finds the store by either code, then fills in the corp name and the channel name from
        // the distributor and channel tables.
        log.info("Cus361CodeServiceImpl get361CodeByStoreOnlineCode param : {},originStoreCode:{}",storeCode,originStoreCode);
        ResponseData responseData = getFailData();
        // Rejected only when both codes are blank; either one alone is enough to query.
        if (StringUtils.isBlank(storeCode) && StringUtils.isBlank(originStoreCode)){
            responseData.setMessage("店铺Code不能为空！");
            return responseData;
        }
        List<Cus361SapAndCorpBo> codeList = cus361StoreFieldsPOMapper.get361CodeByStoreCode(storeCode,originStoreCode);
        // No match keeps the FAILED code and message with null data, so callers cannot tell this
        // case from a query error by code alone.
        if (CollectionUtils.isEmpty(codeList)){
            responseData.setData(null);
            return responseData;
        }
        // Only the first row is used when several match; their order is whatever the mapper query
        // returns.
        Cus361SapAndCorpBo cus361SapAndCorpBo = codeList.get(0);
        String corpCode = cus361SapAndCorpBo.getCorpCode();
        String sapCustomerCode = cus361SapAndCorpBo.getSapCustomerCode();
        // The corp name is looked up only for a non-blank corp code; otherwise it stays as the
        // mapper returned it.
        if (StringUtil.isNotBlank(corpCode)){
            cus361SapAndCorpBo.setCorpName(cus361DistributorDataPoMapper.getCorpName(corpCode));
        }
        if (StringUtil.isNotBlank(sapCustomerCode)){
            // The channel row is keyed on both codes, and corpCode is passed even when it is
            // blank.
            Cus361ChannelDataPO cus361ChannelDataPO = new Cus361ChannelDataPO();
            cus361ChannelDataPO.setCorpCode(corpCode);
            cus361ChannelDataPO.setSapCustomerCode(sapCustomerCode);
            Cus361ChannelDataPO channelDataPo = cus361ChannelDataPOMapper.queryCus361ChannelData(cus361ChannelDataPO);
            // A missing channel row leaves the channel name null rather than failing the whole
            // lookup.
            cus361SapAndCorpBo.setChannelName((channelDataPo!=null)?channelDataPo.getChannelName():null);
        }
        responseData.setData(cus361SapAndCorpBo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }
    /**
     * Builds the FAILED default that the paged and store-code methods return unless they reach
     * success.
     */
    private ResponseData getFailData(){
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        return responseData;
    }
    /**
     * Changes only the code and message; any data already set is left in place.
     */
    private void setSuccessData(ResponseData responseData){
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
    }

    @Override
    public ResponseData<Cus361PrecinctAreaPO> getPrecinctArea(String areaCode) {
        // Unlike the paged queries, this lookup and the two below set no code or message on either
        // path, so only non-null data signals a hit.
        ResponseData responseData=new ResponseData();
        Cus361PrecinctAreaPOExample poExample=new Cus361PrecinctAreaPOExample();
        poExample.createCriteria()
                .andValidEqualTo(true)
                .andAreaCodeEqualTo(areaCode);
        List<Cus361PrecinctAreaPO> cus361PrecinctAreaPO = cus361PrecinctAreaPOMapper.selectByExample(poExample);
        // With several valid matches the first returned is used; no ordering is set on the
        // example.
        if(CollectionUtils.isNotEmpty(cus361PrecinctAreaPO)){
            responseData.setData(cus361PrecinctAreaPO.get(0));
        }
        return responseData;
    }

    @Override
    public ResponseData<Cus361ChannelDataPO> getSapCode(String sapCode) {
        // Uses the same pattern as getPrecinctArea, matched on the SAP customer code.
        ResponseData responseData=new ResponseData();
        Cus361ChannelDataPOExample poExample=new Cus361ChannelDataPOExample();
        poExample.createCriteria()
                .andValidEqualTo(true)
                .andSapCustomerCodeEqualTo(sapCode);
        List<Cus361ChannelDataPO> cus361ChannelDataPO = cus361ChannelDataPOMapper.selectByExample(poExample);
        if(CollectionUtils.isNotEmpty(cus361ChannelDataPO)){
            responseData.setData(cus361ChannelDataPO.get(0));
        }
        return responseData;
    }

    @Override
    public ResponseData<Cus361DistributorDataPo> getCorpCode(String corpCode) {
        // Uses the same pattern as getPrecinctArea, matched on the corp code.
        ResponseData responseData=new ResponseData();
        Cus361DistributorDataPoExample poExample=new Cus361DistributorDataPoExample();
        poExample.createCriteria()
                .andValidEqualTo(true)
                .andCorpCodeEqualTo(corpCode);
        List<Cus361DistributorDataPo> cus361DistributorDataPo = cus361DistributorDataPoMapper.selectByExample(poExample);
        if(CollectionUtils.isNotEmpty(cus361DistributorDataPo)){
            responseData.setData(cus361DistributorDataPo.get(0));
        }
        return responseData;
    }
}
