package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.connectorservice.entity.common.RechargeRecordRequestVO;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.company.ur.notice.URNoticeService;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOWithBLOBs;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePOExample;
import com.quatatec.customized.facade.models.vo.AddDebitCardRechargeVo;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.SendTemplateVo;
import com.quatatec.customized.mappers.CusUrRechargeCardConfigPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardRecordPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardStylePOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagebase.model.vo.StandardTemplateVo;
import com.quatatec.messagefacade.enums.MsgTemplateType;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;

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
    private CusUrRechargeCardRecordPOMapper cusUrRechargeCardRecordPOMapper;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private SendWxNotificationUtil sendWxNotificationUtil;
    @Autowired
    private QiNiuConfig qiNiuConfig;


    @Autowired
    private RechargeBalanceComponentServiceImpl rechargeBalanceComponentService;
    @Autowired
    private URNoticeService urNoticeService;

    @Value("${ur.benlaiBrandId}")
    private Long benlaiBrandId;
    @Value("${ur.urBrandId}")
    private Long urBrandId;

    private ExecutorService worker1 = new ThreadPoolExecutor(
            3, 8,
            5, TimeUnit.MINUTES,
            new LinkedBlockingQueue<>()
    );


    /**
     * 储值卡充值回调
     */
    @Override
    @Transactional
    public ResponseData addDebitCardRechargeCallBack(@RequestBody RechargeRecordRequestVO po) {
        log.info("addDebitCardRechargeCallBack param:{}", JacksonUtil.bean2Json(po));
        ResponseData responseData = new ResponseData();
        //查询充值记录
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample1 = new CusUrRechargeCardRecordPOExample();
        cusUrRechargeCardRecordPOExample1.createCriteria().andValidEqualTo(Boolean.TRUE).andMerchantNoEqualTo(po.getWxSerialNumber()).andSysBrandIdEqualTo(po.getBrandId());
        List<CusUrRechargeCardRecordPO> cardRecordPOS = cusUrRechargeCardRecordPOMapper.selectByExample(cusUrRechargeCardRecordPOExample1);
        CusUrRechargeCardRecordPO cardRecordPO = null;
        if (!CollectionUtils.isEmpty(cardRecordPOS)) {
            cardRecordPO = cardRecordPOS.get(0);
        }
        CusUrRechargeCardRecordPO cusUrRechargeCardRecordPO = new CusUrRechargeCardRecordPO();
        cusUrRechargeCardRecordPO.setStatus(1);
        CusUrRechargeCardRecordPOExample cusUrRechargeCardRecordPOExample = new CusUrRechargeCardRecordPOExample();
        cusUrRechargeCardRecordPOExample.createCriteria().andValidEqualTo(Boolean.TRUE).andMerchantNoEqualTo(po.getWxSerialNumber()).andSysBrandIdEqualTo(po.getBrandId()).andStatusEqualTo(0);
        int updateRecordCount = cusUrRechargeCardRecordPOMapper.updateByExampleSelective(cusUrRechargeCardRecordPO, cusUrRechargeCardRecordPOExample);
        if (updateRecordCount == 0) {
            log.info("----------------------更新失败");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        log.info("更新充值状态成功");
        //更新充值记录
        CusUrRechargeCardPOExample cusUrRechargeCardPOExample = new CusUrRechargeCardPOExample();
        cusUrRechargeCardPOExample.createCriteria().andValidEqualTo(Boolean.TRUE).andMemberCodeEqualTo(po.getMemberCode()).andCardNoEqualTo(po.getPetCard()).andSysBrandIdEqualTo(po.getBrandId());
        List<CusUrRechargeCardPO> cusUrRechargeCardPOS = cusUrRechargeCardPOMapper.selectByExample(cusUrRechargeCardPOExample);
        log.info("addDebitCardRechargeCallBack cusUrRechargeCardPOS:{}", JacksonUtil.bean2Json(cusUrRechargeCardPOS));
        CusUrRechargeCardPO urRechargeCardPO = cusUrRechargeCardPOS.get(0);
        AddDebitCardRechargeVo addDebitCardRechargeVo = new AddDebitCardRechargeVo();
        //累计当天充值金额
        LocalDate today = LocalDate.now();
        if (urRechargeCardPO.getLateRechargeDate() != null) {
            Instant instant = urRechargeCardPO.getLateRechargeDate().toInstant();
            ZoneId zoneId = ZoneId.systemDefault();
            LocalDate lateRechargeDate = instant.atZone(zoneId).toLocalDate();

            if (today.isEqual(lateRechargeDate)) {
                addDebitCardRechargeVo.setOnDayRechargeAmount(urRechargeCardPO.getOnDayRechargeAmount().add(BigDecimal.valueOf(po.getRechargeMoney())));
            } else {
                addDebitCardRechargeVo.setOnDayRechargeAmount(BigDecimal.valueOf(po.getRechargeMoney()));
            }
        } else {
            addDebitCardRechargeVo.setOnDayRechargeAmount(BigDecimal.valueOf(po.getRechargeMoney()));
        }

        addDebitCardRechargeVo.setLateRechargeDate(new Date());
        addDebitCardRechargeVo.setRewardMoney(BigDecimal.valueOf(po.getRewardMoney()));
        addDebitCardRechargeVo.setRechargeMoney(BigDecimal.valueOf(po.getRechargeMoney()));
        addDebitCardRechargeVo.setCardStyleCode(po.getCardStyleCode());
        CusUrRechargeCardPOExample rechargeCardPOExample = new CusUrRechargeCardPOExample();
        rechargeCardPOExample.createCriteria().andMemberCodeEqualTo(po.getMemberCode()).andCardNoEqualTo(po.getPetCard()).andValidEqualTo(Boolean.TRUE).andSysBrandIdEqualTo(po.getBrandId());
        int updateCount = cusUrRechargeCardPOMapper.addDebitCardRechargeRecordByExample(addDebitCardRechargeVo, rechargeCardPOExample);
        if (updateCount == 0) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        log.info("更新充值记录");
        // ##更新账户余额
        BigDecimal totalRechargeMoney = new BigDecimal(0).
                add(addDebitCardRechargeVo.getRewardMoney() == null ? new BigDecimal(0) : addDebitCardRechargeVo.getRewardMoney())
                .add(addDebitCardRechargeVo.getRechargeMoney() == null ? new BigDecimal(0) : addDebitCardRechargeVo.getRechargeMoney())
                .add(urRechargeCardPO.getGiveBalanceTotal() == null ? new BigDecimal(0) : urRechargeCardPO.getGiveBalanceTotal())
                .add(urRechargeCardPO.getRechargeBalanceTotal() == null ? new BigDecimal(0) : urRechargeCardPO.getRechargeBalanceTotal());
        updateMemberBalance(po.getBrandId(), po.getMemberCode(), totalRechargeMoney);

        CusUrRechargeCardRecordPO finalCardRecordPO = cardRecordPO;
        worker1.execute(()->{
            urNoticeService.noticeRechargeCardChange(urRechargeCardPO, finalCardRecordPO, BigDecimal.valueOf(po.getRechargeMoney()), BigDecimal.valueOf(po.getRewardMoney()));
            //更改储蓄卡支付回调已赠送总金额
            log.info("修改储蓄卡充值设置 已赠送总金额start");
            CusUrRechargeCardConfigPO build = CusUrRechargeCardConfigPO.builder()
                    .sysBrandId(po.getBrandId())
                    .sysCompanyId(po.getSysCompanyId())
                    .giveAmount(BigDecimal.valueOf(po.getRewardMoney()))
                    .modifiedDate(new Date())
                    .valid(Boolean.TRUE)
                    .build();
            int giveAmountCount = cusUrRechargeCardConfigPOMapper.updateGiveAmount(build);
            log.info("修改储蓄卡充值设置 已赠送总金额:" + giveAmountCount);
            if (finalCardRecordPO != null && !Objects.equals(finalCardRecordPO.getChargeChannel(), 2)) {
                SendTemplateVo sendTemplateVo = SendTemplateVo.builder().memberCode(po.getMemberCode()).vipNo(po.getVipNo()).name(po.getVipName())
                        .phone(po.getVipPhone())
                        .cardNo(po.getPetCard())
                        .serialNumber(po.getSerialNumber())
                        .sysBrandId(po.getBrandId())
                        .sysCompanyId(po.getSysCompanyId())
                        .rechargeMoney(po.getRechargeMoney() + po.getRewardMoney())
                        .state(0)
                        .balance(po.getBalance())
                        .paymentDate(new Date())
                        .build();
                sendWxNotificationUtil.sendMemberBalanceTempalteMsg(sendTemplateVo);
                StandardMessageVo standardMessageVo = new StandardMessageVo();
                standardMessageVo.setPhone(po.getVipPhone());
                standardMessageVo.setSysBrandId(po.getBrandId());
                standardMessageVo.setSysCompanyId(po.getSysCompanyId());
                standardMessageVo.setChannelName("充值");

                standardMessageVo.setMemberOnlineServiceStoreCode("aabb");
                standardMessageVo.setMemberName(po.getVipName());
                StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
                standardTemplateVo.setSysBrandId(po.getBrandId());
                standardTemplateVo.setTemplateType(MsgTemplateType.CHU_ZHI_GEN_WXTEMPLATE_MESSAGE.getCode());
                if (StringUtils.isNotBlank(po.getMemberCode())){
                    MemberInfoModel memberInfoModel = new MemberInfoModel();
                    memberInfoModel.setMemberCode(po.getMemberCode());
                    ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getSingleMemberModel(memberInfoModel);
                    if (memberInfoModelResponseData!=null&&SysResponseEnum.SUCCESS.getCode()==memberInfoModelResponseData.getCode()){
                        standardMessageVo.setMsgSysStoreId(memberInfoModelResponseData.getData().getServiceStoreId());
                        standardMessageVo.setAreaCode(memberInfoModelResponseData.getData().getAreaCode());
                    }
                }
                sendWxNotificationUtil.sendSmsTempalteMsg(standardMessageVo, standardTemplateVo, sendTemplateVo);

                // 订阅变动
                try {
                    ResponseData<String> subscribeResp = rechargeBalanceComponentService.rechargeBalanceChange(sendTemplateVo);
                    log.info("RechargeCardServiceImpl#rechargeBalanceComponentService#rechargeBalanceChange#subscribeResp:{}", JSON.toJSONString(subscribeResp));
                } catch (Exception e) {
                    log.error("subscribe rechargeBalanceChange error", ExceptionUtils.getStackTrace(e));
                }
            }
        });
        return responseData;
    }

    @Override
    public ResponseData<CusUrMyRechargeCardVO> getRechargeCardOne(CusUrRechargeCardVO vo) {
        log.info("RechargeCardServiceImpl getRechargeCardOne method:{}", com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(vo));
        ResponseData<CusUrMyRechargeCardVO> responseData = new ResponseData<>();
        CusUrMyRechargeCardVO myVo = new CusUrMyRechargeCardVO();
        if (vo.getSysCompanyId() == null || vo.getSysBrandId() == null || StringUtils.isEmpty(vo.getMemberCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("必填字段不能为空！");
            return responseData;
        }
        Long sysBrandId = vo.getSysBrandId();
        if (benlaiBrandId.equals(vo.getSysBrandId())){
            sysBrandId = urBrandId;
        }
        myVo.setSysCompanyId(vo.getSysCompanyId());
        myVo.setSysBrandId(sysBrandId);
        CusUrRechargeCardConfigPOExample configExample = new CusUrRechargeCardConfigPOExample();
        configExample.createCriteria()
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(sysBrandId)
                .andValidEqualTo(true);
        List<CusUrRechargeCardConfigPOWithBLOBs> configPoList = cusUrRechargeCardConfigPOMapper.selectByExampleWithBLOBs(configExample);
        if (CollectionUtils.isNotEmpty(configPoList)) {
            CusUrRechargeCardConfigPOWithBLOBs configPo = configPoList.get(0);
            myVo.setIsStoreLimit(configPo.getIsStoreLimit());
            if (configPo.getIsStoreLimit() == 1) {
                myVo.setStoreLimit(configPo.getStoreLimitList());
            }
            myVo.setConstitutionName(configPo.getConstitutionName());
            myVo.setConstitutionContent(configPo.getConstitutionContent());
        }
        if (benlaiBrandId.equals(vo.getSysBrandId())){
            /**
             * 将本来品牌下的会员code置换为UR品牌下的会员code
             * 如果UR品牌下，不存在与本来品牌手机号相同的会员，则默认一张新卡，余额为0
             */
            MemberInfoModel modelParam = MemberInfoModel.builder()
                    .sysCompanyId(vo.getSysCompanyId())
                    .brandId(vo.getSysBrandId())
                    .memberCode(vo.getMemberCode())
                    .build();
            MemberInfoModel memberInfo = memberInfoApiService.getMemberModel(modelParam).getData();
            modelParam = MemberInfoModel.builder()
                    .sysCompanyId(vo.getSysCompanyId())
                    .brandId(sysBrandId)
                    .phone(memberInfo.getPhone())
                    .build();
            memberInfo = memberInfoApiService.getMemberModel(modelParam).getData();
            if (memberInfo == null){
                //未找到UR品牌下的会员 直接返回余额为0，并取Ur品牌默认卡样
                CusUrRechargeCardStylePOExample styleExample = new CusUrRechargeCardStylePOExample();
                styleExample.createCriteria()
                        .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                        .andSysBrandIdEqualTo(sysBrandId)
                        .andValidEqualTo(true)
                        .andDefaultStyleEqualTo(1);
                List<CusUrRechargeCardStylePO> cardStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(styleExample);
                if (CollectionUtils.isNotEmpty(cardStylePOList)) {
                    CusUrRechargeCardStylePO stylePO = cardStylePOList.get(0);
                    myVo.setCardStyleUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePO.getImgUrl()));
                }
                myVo.setAccountBalance(new BigDecimal("0"));
                responseData.setData(myVo);
                return responseData;
            }
            vo.setSysBrandId(sysBrandId);
            vo.setMemberCode(memberInfo.getMemberCode());
        }
        //根据会员code取卡号
        myVo.setMemberCode(vo.getMemberCode());
        CusUrRechargeCardPOExample cardExample = new CusUrRechargeCardPOExample();
        cardExample.createCriteria()
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andValidEqualTo(true)
                .andMemberCodeEqualTo(vo.getMemberCode());
        List<CusUrRechargeCardPO> cardPOList = cusUrRechargeCardPOMapper.selectByExample(cardExample);
        if (CollectionUtils.isNotEmpty(cardPOList)) {
            CusUrRechargeCardPO cardPO = cardPOList.get(0);
            myVo.setCardExpired(cardPO.getCardExpired());
            myVo.setCardNo(cardPO.getCardNo());
            myVo.setAccountBalance(cardPO.getRechargeBalanceTotal().add(cardPO.getGiveBalanceTotal()));
            myVo.setCardStyleCode(cardPO.getCardStyleCode());
            //根据卡样code取urlPath
            CusUrRechargeCardStylePOExample styleExample = new CusUrRechargeCardStylePOExample();
            styleExample.createCriteria()
                    .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                    .andSysBrandIdEqualTo(vo.getSysBrandId())
                    .andValidEqualTo(true)
                    .andStyleCodeEqualTo(cardPO.getCardStyleCode());
            List<CusUrRechargeCardStylePO> cardStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(styleExample);
            if (CollectionUtils.isNotEmpty(cardStylePOList)) {
                CusUrRechargeCardStylePO stylePO = cardStylePOList.get(0);
                myVo.setCardStyleUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePO.getImgUrl()));
            }
        } else {
            CusUrRechargeCardStylePOExample styleExample = new CusUrRechargeCardStylePOExample();
            styleExample.createCriteria()
                    .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                    .andSysBrandIdEqualTo(vo.getSysBrandId())
                    .andValidEqualTo(true)
                    .andDefaultStyleEqualTo(1);
            List<CusUrRechargeCardStylePO> cardStylePOList = cusUrRechargeCardStylePOMapper.selectByExample(styleExample);
            if (CollectionUtils.isNotEmpty(cardStylePOList)) {
                CusUrRechargeCardStylePO stylePO = cardStylePOList.get(0);
                myVo.setCardStyleUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", stylePO.getImgUrl()));
            }
            myVo.setAccountBalance(new BigDecimal("0"));
        }

        responseData.setData(myVo);
        return responseData;
    }

}
