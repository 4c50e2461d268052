/*
 * Looks up prepaid cards and their balance change records through the ICRM connector's Feign
 * client and reshapes the answers for this module. Both methods follow the same path: copy request
 * fields into the connector's request VO, log it as JSON, call the connector, log the result, then
 * on result code 0 map each returned item into a local VO and return SUCCESS with data. A non-zero
 * code returns a failure code with no data. The only shared state is the injected Feign client.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.icrm.RechargeCardListResponseVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRecordListResponseVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRecordRequestVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRecordResponseVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRequestVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardResponseVO;
import com.quatatec.connectorservice.interfaces.rpc.IcrmConnectorServiceFeign;
import com.quatatec.customized.common.constants.Cus361ResponseEnum;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.company.store361.service.Cus361RechargeService;
import com.quatatec.customized.facade.models.vo.Cus361RechargeCardListResponseVO;
import com.quatatec.customized.facade.models.vo.Cus361RechargeCardVO;
import com.quatatec.customized.facade.models.vo.Cus361RechargeInfoRequestVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordListResponseVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordRequestVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Cus361RechargeServiceImpl implements Cus361RechargeService {
    private static final Logger log = LoggerFactory.getLogger(Cus361RechargeServiceImpl.class);

    @Autowired
    private IcrmConnectorServiceFeign icrmConnectorServiceFeign;

    /**
     * Maps the caller's card query onto the connector request, then flattens each returned card
     * into a Cus361RechargeCardVO; the outcome depends only on the connector's result code.
     */
    @Override
    public ResponseData<Cus361RechargeCardListResponseVO> getCardNoRechargeList(Cus361RechargeInfoRequestVo rechargeInfoVo) {
        log.info("enter getCardNoRechargeList request:" + JSON.toJSONString(rechargeInfoVo));
        ResponseData<Cus361RechargeCardListResponseVO> responseData = new ResponseData<>();
        Cus361RechargeCardListResponseVO cus361RechargeCardListResponseVO = new Cus361RechargeCardListResponseVO();

        RechargeCardRequestVO rechargeCardRequestVO = new RechargeCardRequestVO();
        // The prepaid card code goes to prepaid_card_code and the card number goes into the
        // connector's generic data field, while brand and paging pass through unchanged.
        rechargeCardRequestVO.setPrepaid_card_code(rechargeInfoVo.getPetCard());
        rechargeCardRequestVO.setData(rechargeInfoVo.getCardNo());
        rechargeCardRequestVO.setBrandId(rechargeInfoVo.getBrandId());
        rechargeCardRequestVO.setPageNum(rechargeInfoVo.getPageNum());
        rechargeCardRequestVO.setPageSize(rechargeInfoVo.getPageSize());
        log.info("enter getCardNoRechargeList 调用connector request:" + JSON.toJSONString(rechargeCardRequestVO));

        Result<RechargeCardListResponseVO> rechargeCard = icrmConnectorServiceFeign.getRechargeCard(rechargeCardRequestVO);
        log.info("enter getCardNoRechargeList 调用connector response:" + JSON.toJSONString(rechargeCard));

        List<Cus361RechargeCardVO> list = new ArrayList<>();
        // Connector code 0 means success; getCode() is unboxed here, so a null code throws
        // NullPointerException instead of reaching the failure branches.
        if (0 == rechargeCard.getCode().intValue()) {
            RechargeCardListResponseVO listResponseVO = rechargeCard.getData();
            // On success the data object and its card list are read without null checks, and an
            // empty list gives SUCCESS with an empty card list.
            for (RechargeCardResponseVO vo : listResponseVO.getRechargeCardResponseVOList()) {
                Cus361RechargeCardVO cus361RechargeCardVO = new Cus361RechargeCardVO();
                // The fields are renamed on the way: surplus_money becomes balance and
                // prepaid_card_code becomes petCard, while integral, password and name copy across
                // as they are.
                cus361RechargeCardVO.setBalance(vo.getSurplus_money());
                cus361RechargeCardVO.setIntegral(vo.getIntegral());
                cus361RechargeCardVO.setPassword(vo.getPassword());
                cus361RechargeCardVO.setPetCard(vo.getPrepaid_card_code());
                cus361RechargeCardVO.setName(vo.getName());
                list.add(cus361RechargeCardVO);
            }
            cus361RechargeCardListResponseVO.setCus361RechargeCardVOList(list);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(cus361RechargeCardListResponseVO);
        } else if (Cus361ResponseEnum.CUS_361_FAILED_GET_BATCH_NO.getCode() == rechargeCard.getCode().intValue()) {
            responseData.setCode(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode());
            responseData.setMessage(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getMessage());
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }

    /**
     * Fetches the change records for one prepaid card and returns them together with the
     * connector's paging figures.
     */
    @Override
    public ResponseData<Cus361RechargeRecordListResponseVo> getRechargeRecordListByPetCard
            (Cus361RechargeRecordRequestVo rechargeRecordVo) {
        log.info("enter getRechargeRecordListByPetCard request:" + JSON.toJSONString(rechargeRecordVo));
        ResponseData<Cus361RechargeRecordListResponseVo> responseData = new ResponseData<>();
        Cus361RechargeRecordListResponseVo cus361RechargeRecordListResponseVo = new Cus361RechargeRecordListResponseVo();
        List<Cus361RechargeRecordResponseVo> list = new ArrayList<>();

        RechargeCardRecordRequestVO rechargeCardRecordRequestVO = new RechargeCardRecordRequestVO();
        rechargeCardRecordRequestVO.setBrandId(rechargeRecordVo.getBrandId());
        rechargeCardRecordRequestVO.setPrepaid_card_code(rechargeRecordVo.getPetCard());
        rechargeCardRecordRequestVO.setCardNo(rechargeRecordVo.getCardNo());
        // No page size is sent to the connector; num goes instead, alongside pageNum, and the
        // connector's own num is passed back in the response.
        rechargeCardRecordRequestVO.setNum(rechargeRecordVo.getNum());
        rechargeCardRecordRequestVO.setPageNum(rechargeRecordVo.getPageNum());
        log.info("enter getRechargeRecordListByPetCard request:" + JSON.toJSONString(rechargeCardRecordRequestVO));

        Result<RechargeCardRecordListResponseVO> rechargeCardRecord = icrmConnectorServiceFeign.getRechargeCardRecord(rechargeCardRecordRequestVO);
        log.info("enter getRechargeRecordListByPetCard response:" + JSON.toJSONString(rechargeCardRecord));

        if (0 == rechargeCardRecord.getCode().intValue()) {
            RechargeCardRecordListResponseVO rechargeCardRecordListResponseVO = rechargeCardRecord.getData();
            for (RechargeCardRecordResponseVO vo : rechargeCardRecordListResponseVO.getRechargeCardRecordResponseVOList()) {
                Cus361RechargeRecordResponseVo cus361RechargeRecordResponseVo = new Cus361RechargeRecordResponseVo();
                cus361RechargeRecordResponseVo.setBalance(vo.getMoney_after());
                cus361RechargeRecordResponseVo.setChangeBalance(vo.getMoney_change());
                cus361RechargeRecordResponseVo.setChangeTime(vo.getIs_add_time());
                cus361RechargeRecordResponseVo.setChangeType(vo.getChange_type());
                cus361RechargeRecordResponseVo.setPetCard(vo.getPcode());
                // The brand id is copied from the request rather than from the record.
                cus361RechargeRecordResponseVo.setBrandId(rechargeRecordVo.getBrandId());
                cus361RechargeRecordResponseVo.setIntegralChangeType(vo.getIntegral_type());
                cus361RechargeRecordResponseVo.setMoneyChangeType(vo.getMoney_type());
                list.add(cus361RechargeRecordResponseVo);
                // These list-level fields are overwritten on every pass, so they end up holding
                // the last record's money_after and pcode. With records showing balances 100 and
                // then 80, the list reports 80; with no records, both stay unset.
                cus361RechargeRecordListResponseVo.setBalance(vo.getMoney_after());
                cus361RechargeRecordListResponseVo.setPetCard(vo.getPcode());
            }
            // Count, page count, page number and num are taken from the connector as returned, not
            // computed from the mapped list.
            cus361RechargeRecordListResponseVo.setCount(rechargeCardRecordListResponseVO.getCount());
            cus361RechargeRecordListResponseVo.setCus361RechargeRecordResponseVoList(list);
            cus361RechargeRecordListResponseVo.setCountPage(rechargeCardRecordListResponseVO.getCountPage());
            cus361RechargeRecordListResponseVo.setPageNum(rechargeCardRecordListResponseVO.getPageNum());
            cus361RechargeRecordListResponseVo.setNum(rechargeCardRecordListResponseVO.getNum());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(cus361RechargeRecordListResponseVo);
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }

}
