package com.quatatec.customized.company.ur.members.service.impl;

import com.quatatec.centerstageservice.models.po.SysAccountPo;
import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.centerstageservice.models.vo.SysAccountVo;
import com.quatatec.centerstageservice.models.vo.SysCheckConfigVo;
import com.quatatec.centerstageservice.rpc.SysAccountServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckConfigServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.RefundRechargeRecordRequestVo;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.CusUrCardRefundRecordVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.mappers.CusUrCardRefundRecordPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {
    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;
    @Autowired
    private UrMemberApiService urMemberApiService;
    @Autowired
    private CusUrCardRefundRecordPOMapper cusUrCardRefundRecordPOMapper;
    @Autowired
    private SysAccountServiceRpc sysAccountServiceRpc;
    @Autowired
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;
    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;
    @Autowired
    private SysCheckServiceRpc sysCheckServiceRpc;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    @Autowired
    private SysCheckConfigServiceRpc sysCheckConfigServiceRpc;
    
    /*
     * 查询UR储值卡列表
     */
    @Override
    public ResponseData<PageInfo<CusUrRechargeCardVO>> getRechargeCardList(CusUrRechargeCardVO vo) {
        log.info("RechargeCardServiceImpl getRechargeCardList method!");
        ResponseData<PageInfo<CusUrRechargeCardVO>> responseData = new ResponseData<>();
        MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
        membersEsRequestVo.setSysCompanyId(vo.getSysCompanyId());
        membersEsRequestVo.setBrandId(vo.getSysBrandId());
        if(StringUtils.isNotEmpty(vo.getName()) || StringUtils.isNotEmpty(vo.getPhone())){
            if (StringUtils.isNotEmpty(vo.getName())){
                membersEsRequestVo.setName(vo.getName());
            }
            if (StringUtils.isNotEmpty(vo.getPhone())){
                membersEsRequestVo.setPhone(vo.getPhone());
            }
            membersEsRequestVo.setPageNum(1);
            membersEsRequestVo.setPageSize(1000);
            ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);
            if (membersList.getCode() == SysResponseEnum.FAILED.getCode()){
                throw new CustomizedException("查询会员失败");
            }
            List<String> memberCodeList = new ArrayList<>();
            membersList.getData().getList().forEach(member ->
                memberCodeList.add(member.getMemberCode())
            );
            if (memberCodeList.size() == 0){
                PageInfo<CusUrRechargeCardVO> pageInfo = new PageInfo<>();
                responseData.setData(pageInfo);
                return responseData;
            }
            vo.setMemberCodeList(memberCodeList);
        }
        PageHelper.startPage(vo.getPageNumber(),vo.getPageSize());
        List<CusUrRechargeCardPO> cardList = cusUrRechargeCardPOMapper.selectByCardNoAndMemberList(vo);
        if (CollectionUtils.isNotEmpty(cardList)){
            List<String> memberCodeList = new ArrayList<>();
            cardList.forEach(card -> {
              memberCodeList.add(card.getMemberCode());
            });
            membersEsRequestVo.setMemberCodeList(memberCodeList);
            membersEsRequestVo.setPageNum(1);
            membersEsRequestVo.setPageSize(1000);
            ResponseData<PageInfo<MembersEsResponseVo>> membersList = urMemberApiService.getMembersListPageable(membersEsRequestVo);
            if (membersList.getCode() == SysResponseEnum.FAILED.getCode()){
                throw new CustomizedException("查询会员失败");
            }
            Map<String,MembersEsResponseVo> memberMap = membersList.getData().getList().stream()
                    .collect(Collectors.toMap(MembersEsResponseVo::getMemberCode, Function.identity(), (key1, key2) -> key2));
            List<CusUrRechargeCardVO> voList = new ArrayList<>();
            cardList.forEach(card -> {
                CusUrRechargeCardVO cardVO = new CusUrRechargeCardVO();
                MembersEsResponseVo member = memberMap.get(card.getMemberCode());
                cardVO.setSysCompanyId(vo.getSysCompanyId());
                cardVO.setSysBrandId(vo.getSysBrandId());
                cardVO.setName(member != null ? member.getName() : "");
                cardVO.setCardNo(card.getCardNo());
                cardVO.setPhone(member != null ? member.getPhone() : "");
                cardVO.setRefundAccount(card.getRechargeBalanceTotal());
                cardVO.setGiveAmount(card.getGiveBalanceTotal());
                BigDecimal total = card.getRechargeBalanceTotal().add(card.getGiveBalanceTotal());
                cardVO.setAccountBalance(total + " (" + card.getRechargeBalanceTotal() + "+" +  card.getGiveBalanceTotal() + ")");
                cardVO.setMemberCode(member != null ? member.getMemberCode() : "");
                cardVO.setCardStatus(card.getCardStatus());
                cardVO.setPageNumber(vo.getPageNumber());
                cardVO.setPageSize(vo.getPageSize());
                voList.add(cardVO);
            });
            PageInfo<CusUrRechargeCardPO> poPageInfo = new PageInfo<>(cardList);
            PageInfo<CusUrRechargeCardVO> pageInfo = new PageInfo<>(voList);
            pageInfo.setTotal(poPageInfo.getTotal());
            pageInfo.setPageSize(poPageInfo.getPageSize());
            pageInfo.setPageNum(poPageInfo.getPageNum());
            responseData.setData(pageInfo);
        }else {
            PageInfo<CusUrRechargeCardVO> pageInfo = new PageInfo<>();
            responseData.setData(pageInfo);
        }
        return responseData;
    }
    /*
     * 查询退款记录
     */
    @Override
    public ResponseData<List<CusUrCardRefundRecordVO>> getCardRefundList(CusUrCardRefundRecordVO vo) {
        log.info("RechargeCardServiceImpl getCardRefundList method!");
        ResponseData<List<CusUrCardRefundRecordVO>> responseData = new ResponseData<>();
        CusUrCardRefundRecordPOExample example = new CusUrCardRefundRecordPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andCardNoEqualTo(vo.getCardNo())
                .andValidEqualTo(true);
        example.setOrderByClause("apply_date desc");
        List<CusUrCardRefundRecordPO> refundRecordPOList = cusUrCardRefundRecordPOMapper.selectByExample(example);
        List<CusUrCardRefundRecordVO> refundRecordVOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(refundRecordPOList)){
            List<Long> accountList = new ArrayList<>();
            refundRecordPOList.forEach(po -> {
                if (po.getApplyUserId() != null) {
                    accountList.add(po.getApplyUserId());
                }
                if (po.getExamineUserId() != null) {
                    accountList.add(po.getExamineUserId());
                }
            });
            SysAccountVo accountVo = new SysAccountVo();
            accountVo.setBrandId(vo.getSysBrandId());
            accountVo.setSysCompanyId(vo.getSysCompanyId());
            accountVo.setSysAccountIdList(accountList);
            accountVo.setIsNotctrlAccount(1);
            List<SysAccountVo> accountVoList = sysAccountServiceRpc.getAccountListByIds(accountVo);
            Map<Long,String> accountCodeMap = accountVoList.stream().collect(Collectors.toMap(SysAccountPo::getSysAccountId, SysAccountPo::getAccountCode, (key1, key2) -> key2));
            refundRecordPOList.forEach(po -> {
                CusUrCardRefundRecordVO recordVO = new CusUrCardRefundRecordVO();
                recordVO.setRechargeBalanceAmount(po.getRechargeBalanceAmount());
                recordVO.setApplyDate(po.getApplyDate());
                recordVO.setStatus(po.getStatus());
                recordVO.setExamineDate(po.getExamineDate());
                recordVO.setRemarks(po.getRemarks());
                BigDecimal total = po.getRechargeBalanceAmount().add(po.getGiveBalanceAmount());
                recordVO.setBalanceTotal(total + " (" + po.getRechargeBalanceAmount() + "+" +  po.getGiveBalanceAmount() + ")");
                String applyCode = accountCodeMap.get(po.getApplyUserId());
                recordVO.setApplyUser(po.getApplyUserName()+"(工号："+ applyCode +")");
                String examineCode = accountCodeMap.get(po.getExamineUserId());
                recordVO.setExamineUser(po.getExamineUserName()+"(工号："+ examineCode +")");
                refundRecordVOList.add(recordVO);
            });
        }
        responseData.setData(refundRecordVOList);
        return responseData;
    }
    /*
     * UR储值卡申请退款
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = {Exception.class})
    public ResponseData applyRefund(CusUrCardRefundRecordVO vo) throws Exception {
        log.info("RechargeCardServiceImpl applyRefund method!");
        ResponseData responseData = new ResponseData();
        String verification = redisTemplate.opsForValue().get("REFUND_UR_" + vo.getCardNo() + vo.getSysBrandId());
        if (StringUtils.isNotEmpty(verification)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请不要重复提交");
            return responseData;
        }
        redisTemplate.opsForValue().set("REFUND_UR_" + vo.getCardNo() + vo.getSysBrandId(), "1",10L, TimeUnit.SECONDS);
        if (vo.getSysCompanyId() != null && vo.getSysBrandId() != null){
            if (!StringUtils.isEmpty(vo.getCardNo()) && vo.getRechargeBalanceAmount() != null){
                CusUrRechargeCardRecordPOExample example = new CusUrRechargeCardRecordPOExample();
                example.createCriteria()
                        .andStatusEqualTo(SysConstants.WAITING_RECEIVE)
                        .andValidEqualTo(true)
                        .andCardNoEqualTo(vo.getCardNo())
                        .andSysBrandIdEqualTo(vo.getSysBrandId())
                ;
                List<CusUrRechargeCardRecordPO> cusUrRechargeCardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(example);
                if (CollectionUtils.isNotEmpty(cusUrRechargeCardRecordPOS)){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("当前该会员的赠送金额还未被领取，暂不支持退款");
                    return responseData;
                }
                CusUrRechargeCardPOExample cardPOExample = new CusUrRechargeCardPOExample();
                cardPOExample.createCriteria()
                        .andCardNoEqualTo(vo.getCardNo())
                        .andSysBrandIdEqualTo(vo.getSysBrandId());
                List<CusUrRechargeCardPO> rechargeCardPOList = cusUrRechargeCardPOMapper.selectByExample(cardPOExample);
                if (CollectionUtils.isNotEmpty(rechargeCardPOList)){
                    CusUrRechargeCardPO rechargeCardPO = rechargeCardPOList.get(0);
                    if (rechargeCardPO.getCardExpired() == 0){
                        responseData.setCode(SysResponseEnum.FAILED.getCode());
                        responseData.setMessage("当前该会员的储值卡已过期，暂不支持退款");
                        return responseData;
                    }
                }
                SysCheckConfigPo configPo = new SysCheckConfigPo();
                configPo.setSysBrandId(vo.getSysBrandId());
                configPo.setFunctionCode("C0007");
                ResponseData<Integer> configResponseData = sysCheckConfigServiceRpc.ifCheckConfig(configPo);
                if (configResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("储蓄卡退款请先配置审核人信息");
                    return responseData;
                }
                if (configResponseData.getData() != 1){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("储蓄卡退款请先配置审核人信息");
                    return responseData;
                }
                ResponseData<List<SysCheckConfigVo>> configListResponseData = sysCheckConfigServiceRpc.getCheckConfigListAll(vo.getSysBrandId());
                CusUrCardRefundRecordVO vo1 = new CusUrCardRefundRecordVO();
                BeanUtils.copyProperties(vo,vo1);
                for (SysCheckConfigVo config :configListResponseData.getData()) {
                    if ("C0007".equals(config.getFunctionCode())){
                        vo1.setExamineUserId(config.getSysAccountId());
                        vo1.setExamineUserName(config.getName());
                        break;
                    }
                }
                vo1.setApplyDate(new Date());
                vo1.setCreateDate(new Date());
                vo1.setCreateUserId(vo.getApplyUserId());
                vo1.setCreateUserName(vo.getApplyUserName());
                vo1.setCause(vo.getCause());
                vo1.setValid(true);
                vo1.setStatus(0);
                cusUrCardRefundRecordPOMapper.insertSelective(vo1);
                CusUrRechargeCardPO cardPO = new CusUrRechargeCardPO();
                cardPO.setSysCompanyId(vo.getSysCompanyId());
                cardPO.setSysBrandId(vo.getSysBrandId());
                cardPO.setCardNo(vo.getCardNo());
                cardPO.setCardStatus(0);
                cusUrRechargeCardPOMapper.updateStatusByCardNo(cardPO);
                /*
                 * 调连接器
                 */
                RefundRechargeRecordRequestVo refundRechargeRecordRequestVo = new RefundRechargeRecordRequestVo();
                refundRechargeRecordRequestVo.setStatus(0);
                refundRechargeRecordRequestVo.setPetCard(vo1.getCardNo());
                refundRechargeRecordRequestVo.setBrandId(vo.getSysBrandId());
                refundRechargeRecordRequestVo.setVipId(vo1.getMemberCode());
                refundRechargeRecordRequestVo.setAmount(vo1.getRechargeBalanceAmount());
                refundRechargeRecordRequestVo.setGiveAmount(vo1.getGiveBalanceAmount());
                Result<String> connResponseData = connectorServiceFeign.refundRechargeRecord(refundRechargeRecordRequestVo);
                if (connResponseData.getCode().intValue() != SysResponseEnum.SUCCESS.getCode()){
                    throw new Exception( "调连接器失败。" + connResponseData.getMessage());
                }
                SysCheckPo sysCheckPo = new SysCheckPo();
                sysCheckPo.setSysCompanyId(vo.getSysCompanyId());
                sysCheckPo.setSysBrandId(vo.getSysBrandId());
                sysCheckPo.setFunctionCode("C0007");
                sysCheckPo.setBusinessId(vo1.getRefundRecordId());
                sysCheckPo.setBusinessCode(vo1.getRefundRecordId().toString());
                sysCheckPo.setBusinessName("UR储蓄卡退款");
                sysCheckPo.setBizName("UR储蓄卡退款");
                sysCheckPo.setCheckStatus(1);
                sysCheckPo.setCreateDate(new Date());
                sysCheckPo.setModifiedDate(new Date());
                sysCheckServiceRpc.addCheck(sysCheckPo);

            }else {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("必填字段不能为空");
                return responseData;
            }
        }else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("企业ID或品牌ID不能为空");
            return responseData;
        }
        return responseData;
    }
}
