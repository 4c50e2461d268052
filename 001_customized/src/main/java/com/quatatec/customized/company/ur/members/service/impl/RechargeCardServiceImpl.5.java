package com.quatatec.customized.company.ur.members.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.PolicyException;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.enums.RechargeCardErrorEunm;
import com.quatatec.customized.facade.models.bo.RechargeCardBO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOWithBLOBs;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePOExample;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardRechargeVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeGiveVO;
import com.quatatec.customized.mappers.CusUrRechargeCardConfigPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardStylePOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RechargeCardServiceImpl implements RechargeCardService {

    private static final Logger log = LoggerFactory.getLogger(RechargeCardServiceImpl.class);

    @Autowired
    private CusUrRechargeCardConfigPOMapper cusUrRechargeCardConfigPOMapper;

    @Autowired
    private CusUrRechargeCardStylePOMapper cusUrRechargeCardStylePOMapper;

    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Value("${ur.benlaiBrandId}")
    private Long benlaiBrandId;

    @Value("${ur.urBrandId}")
    private Long urBrandId;

    @Override
    public ResponseData<CusUrMyRechargeCardPwdVO> getRechargeCardPassword(CusUrRechargeCardVO cusUrRechargeCardVO) {
        log.info("RechargeCardServiceImpl getRechargeCardPassword method {}", com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(cusUrRechargeCardVO));
        if (benlaiBrandId.equals(cusUrRechargeCardVO.getSysBrandId())) {
            cusUrRechargeCardVO.setSysBrandId(urBrandId);
        }
        ResponseData<CusUrMyRechargeCardPwdVO> responseData = new ResponseData();
        CusUrMyRechargeCardPwdVO pwdVO = new CusUrMyRechargeCardPwdVO();
        Long uuid = UUIDGenerator.getLongUUIDNew();
        String password = String.valueOf(uuid);
        while (password.length() < 8) {
            uuid = UUIDGenerator.getLongUUIDNew();
            password = String.valueOf(uuid);
        }
        if (password.length() > 8) {
            password = password.substring(0, 8);
        }
        String key = "UR_" + cusUrRechargeCardVO.getSysBrandId() + "_" + cusUrRechargeCardVO.getCardNo();
        redisTemplate.opsForValue().set(key, password, 120, TimeUnit.SECONDS);
        pwdVO.setCardNo(cusUrRechargeCardVO.getCardNo());
        pwdVO.setPassword(password);
        pwdVO.setSysCompanyId(cusUrRechargeCardVO.getSysCompanyId());
        pwdVO.setSysBrandId(cusUrRechargeCardVO.getSysBrandId());
        responseData.setData(pwdVO);
        return responseData;
    }

    @Override
    public ResponseData<CusUrRechargeCardRechargeVO> getRechargeCardRecharge(CusUrRechargeCardVO cusUrRechargeCardVO) {
        log.info("RechargeCardServiceImpl getRechargeCardRecharge method!");
        ResponseData<CusUrRechargeCardRechargeVO> responseData = new ResponseData();
        CusUrRechargeCardRechargeVO rechargeVO = new CusUrRechargeCardRechargeVO();
        if (cusUrRechargeCardVO.getSysCompanyId() == null || cusUrRechargeCardVO.getSysBrandId() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("必填字段不能为空！");
            return responseData;
        }
        rechargeVO.setSysCompanyId(cusUrRechargeCardVO.getSysCompanyId());
        rechargeVO.setSysBrandId(cusUrRechargeCardVO.getSysBrandId());
        rechargeVO.setCardNo(cusUrRechargeCardVO.getCardNo());
        rechargeVO.setMemberCode(cusUrRechargeCardVO.getMemberCode());

        CusUrRechargeCardConfigPOExample example = new CusUrRechargeCardConfigPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(cusUrRechargeCardVO.getSysCompanyId())
                .andSysBrandIdEqualTo(cusUrRechargeCardVO.getSysBrandId()).andValidEqualTo(true);
        List<CusUrRechargeCardConfigPOWithBLOBs> configPoList = cusUrRechargeCardConfigPOMapper.selectByExampleWithBLOBs(example);
        if (CollectionUtils.isNotEmpty(configPoList)) {
            CusUrRechargeCardConfigPOWithBLOBs configPo = configPoList.get(0);
            rechargeVO.setConstitutionName(configPo.getConstitutionName());
            rechargeVO.setConstitutionContent(configPo.getConstitutionContent());
            rechargeVO.setExplainContent(configPo.getExplainContent());
            if (StringUtils.isNotEmpty(cusUrRechargeCardVO.getCardNo())) {
                CusUrRechargeCardPOExample rechargeCardExample = new CusUrRechargeCardPOExample();
                rechargeCardExample.createCriteria().andSysCompanyIdEqualTo(cusUrRechargeCardVO.getSysCompanyId())
                        .andSysBrandIdEqualTo(cusUrRechargeCardVO.getSysBrandId()).andValidEqualTo(true)
                        .andCardNoEqualTo(cusUrRechargeCardVO.getCardNo());
                List<CusUrRechargeCardPO> cardPOList = cusUrRechargeCardPOMapper.selectByExample(rechargeCardExample);
                if (CollectionUtils.isNotEmpty(cardPOList)) {
                    CusUrRechargeCardPO cardPO = cardPOList.get(0);
                    rechargeVO.setCardStyleCode(cardPO.getCardStyleCode());
                }
            }
            String stringRechargeJson = configPo.getRechargeJson();
            List<CusUrRechargeGiveVO> giveList = JSONObject.parseArray(stringRechargeJson, CusUrRechargeGiveVO.class);
            rechargeVO.setRechargeGiveList(giveList);
            CusUrRechargeCardStylePOExample stylePOExample = new CusUrRechargeCardStylePOExample();
            stylePOExample.createCriteria().andSysCompanyIdEqualTo(cusUrRechargeCardVO.getSysCompanyId())
                    .andSysBrandIdEqualTo(cusUrRechargeCardVO.getSysBrandId())
                    .andValidEqualTo(true).andCardConfigIdEqualTo(configPo.getCardConfigId());
            stylePOExample.setOrderByClause("sort");
            List<CusUrRechargeCardStylePO> oldStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(stylePOExample);
            oldStylePOList.forEach(old -> {
                old.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", old.getImgUrl()));
            });
            rechargeVO.setCardStyleList(oldStylePOList);
        }

        responseData.setData(rechargeVO);
        return responseData;
    }

    @Override
    public RechargeCardBO queryRechargeCard(String rechargeCardCode, String cardCode, Long brandId, Long sysCompanyId) throws PolicyException {
        String memberCode = null;
        if (StringUtils.isNotBlank(rechargeCardCode)) {
            if (benlaiBrandId.equals(brandId)) {
                brandId = urBrandId;
            }
        } else if (StringUtils.isNotBlank(cardCode)) {
            MemberInfoModel modelParam = MemberInfoModel.builder().sysCompanyId(sysCompanyId).brandId(brandId)
                    .cardNo(cardCode).build();
            ResponseData<MemberInfoModel> memberInfoResponseData = memberInfoApiService.getMemberModel(modelParam);
            if (memberInfoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || memberInfoResponseData.getData() == null) {
                throw new PolicyException(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
            }
            memberCode = memberInfoResponseData.getData().getMemberCode();
            if (benlaiBrandId.equals(brandId)) {
                //根据手机号去ur品牌下查会员
                String phone = memberInfoResponseData.getData().getPhone();
                modelParam = MemberInfoModel.builder().sysCompanyId(sysCompanyId).brandId(urBrandId).phone(phone).build();
                memberInfoResponseData = memberInfoApiService.getMemberModel(modelParam);
                if (memberInfoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || memberInfoResponseData.getData() == null) {
                    log.error("ur下没有会员:" + phone);
                    throw new PolicyException(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
                }
                memberCode = memberInfoResponseData.getData().getMemberCode();
                brandId = urBrandId;
            }
        }
        CusUrRechargeCardPO cardPO = cusUrRechargeCardPOMapper.selectByCode(brandId, rechargeCardCode, memberCode);
        if (cardPO == null) {
            throw new PolicyException(RechargeCardErrorEunm.NO_EXIST_ERROR.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        ResponseData<MemberInfoModel> memberInfo = memberInfoApiService.queryOfflineMemberInfo(sysCompanyId, brandId, cardPO.getMemberCode());
        if (memberInfo.getData() == null || memberInfo.getCode() == SysResponseEnum.FAILED.getCode()) {
            throw new PolicyException(RechargeCardErrorEunm.VIP_NO_USE.getCode(), RechargeCardErrorEunm.NO_EXIST_ERROR.getMsg());
        }
        RechargeCardBO rechargeCardBO = RechargeCardBO.builder().rechargeCardNo(cardPO.getCardNo())
                .cardBalance(cardPO.getRechargeBalanceTotal()).giveBalance(cardPO.getGiveBalanceTotal())
                .onDayRechargeAmount(cardPO.getOnDayRechargeAmount()).cardNo(memberInfo.getData().getCardNo())
                .phone(memberInfo.getData().getPhone()).build();
        if (Integer.valueOf(0).equals(cardPO.getCardFreeze())) {
            rechargeCardBO.setCardStatus(3);
        } else if (Integer.valueOf(0).equals(cardPO.getCardExpired())) {
            rechargeCardBO.setCardStatus(4);
        } else if (Integer.valueOf(0).equals(cardPO.getCardRefundStatus())) {
            rechargeCardBO.setCardStatus(5);
        } else if (Integer.valueOf(0).equals(cardPO.getCardStatus())) {
            rechargeCardBO.setCardStatus(2);
        } else {
            rechargeCardBO.setCardStatus(1);
        }
        String storeLimitList = cusUrRechargeCardConfigPOMapper.selectStoreLimitList(sysCompanyId, brandId);
        String storeCodeStr = getStoreCodeStr(storeLimitList);
        rechargeCardBO.setStoreLimitList(storeCodeStr);

        CusUrRechargeCardStylePOExample stylePOExample = new CusUrRechargeCardStylePOExample();
        stylePOExample.createCriteria().andValidEqualTo(true).andSysCompanyIdEqualTo(sysCompanyId)
                .andSysBrandIdEqualTo(brandId).andStyleCodeEqualTo(cardPO.getCardStyleCode());
        List<CusUrRechargeCardStylePO> stylePOS = cusUrRechargeCardStylePOMapper.selectByExample(stylePOExample);
        if (CollectionUtils.isNotEmpty(stylePOS)) {
            CusUrRechargeCardStylePO stylePO = stylePOS.get(0);
            rechargeCardBO.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePO.getImgUrl()));
        }
        return rechargeCardBO;
    }

    private String getStoreCodeStr(String storeLimitList) {
        if (StringUtils.isNoneBlank(storeLimitList)) {
            String[] storeIds = storeLimitList.split(",");
            List<String> listId = Arrays.asList(storeIds);
            List<Long> listIds = listId.stream().map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
            ResponseData<List<SysStorePo>> idStoreLists = storeServiceRpc.getIdStoreLists(listIds);
            List<SysStorePo> sysStorePoList = idStoreLists.getData();
            if (CollectionUtils.isNotEmpty(sysStorePoList)) {
                return sysStorePoList.stream().map(element -> element.getSysStoreOfflineCode()).collect(Collectors.joining(","));
            }
        }
        return "";
    }
}
