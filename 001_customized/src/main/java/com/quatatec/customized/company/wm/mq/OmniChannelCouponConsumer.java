/*
 * Handles coupon-issue messages. It decodes a coupon definition, a batch send request and the
 * issued coupon entities from one JSON body, then pushes the first entity to WmCouponSyncService.
 * The definition's company id chooses the path. Companies in weimengCompanyIdList are matched by
 * phone, which is fetched from the member service by member code. All other companies are matched
 * by a member wid resolved from the first manual member's card number. An empty manual member list
 * or a FAILED send result ends the handling with a BizException.
 */
package com.quatatec.customized.company.wm.mq;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.interfaces.rpc.WmConnectorServiceFeign;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.couponfacade.models.po.CouponEntityPO;
import com.quatatec.couponfacade.models.vo.SendCouponBatchRequestVO;
import com.quatatec.customized.company.wm.service.WmCouponSyncService;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.MemberInfoSimpleVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.exception.BizException;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * @description:全渠道优惠券同步消费策略
 **/
@RocketMQMessageListener(topic = "wm_topic_omni_channel_coupon")
public class OmniChannelCouponConsumer implements RocketMQListener<JSONObject> {
    private static final Logger log = LoggerFactory.getLogger(OmniChannelCouponConsumer.class);

    @Autowired
    private WmConnectorServiceFeign wmConnectorServiceFeign;

    @Autowired
    private WmCouponSyncService wmCouponSyncService;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Value("${connector.mjweimeng.mjcompanyId}")
    private Long mjWmCompanyId;

    /**
     * SpEL splits the comma-separated property into strings, and Spring converts each one to a
     * Long, so every entry must be a plain number.
     */
    @Value("#{'${connector.weimeng.companyIdList}'.split(',')}")
    private List<Long> weimengCompanyIdList;

    @Override
    public void onMessage(ConsumerMessage<JSONObject> message) {
        log.info("OmniChannelCouponConsumer解析成功：" + message.getMessage());

        JSONObject body = message.getMessage();
        // The body holds the three objects as nested JSON strings under the keys definitionPO,
        // requestVO and entityPOList, and each is decoded on its own.
        CouponDefinitionPOWithBLOBs couponDefinitionPO = JacksonUtil.json2Objs(body.getString("definitionPO"), CouponDefinitionPOWithBLOBs.class);
        SendCouponBatchRequestVO sendCouponBatchRequestVO = JacksonUtil.json2Objs(body.getString("requestVO"), SendCouponBatchRequestVO.class);
        List<CouponEntityPO> couponEntityPOList = JacksonUtil.json2List(body.getString("entityPOList"), CouponEntityPO.class);
        Long brandId = couponDefinitionPO.getSysBrandId();
        List<MemberInfoSimpleVO> memberList = sendCouponBatchRequestVO.getMemberListManual();

        // Both paths require the manual member list, even though the phone path reads the member
        // code from the coupon entity instead.
        if (CollectionUtils.isEmpty(memberList)) {
            throw new BizException("OmniChannelCouponConsumer memberInfo is null");
        } else {
            // If the company id list is empty or absent, every message takes the card-number path.
            if (!CollectionUtils.isEmpty(weimengCompanyIdList) && weimengCompanyIdList.contains(couponDefinitionPO.getSysCompanyId())) {
                MemberInfoModel memberInfoModel = new MemberInfoModel();
                memberInfoModel.setBrandId(couponDefinitionPO.getSysBrandId());
                // Only the first coupon entity is looked up and sent, and any further entities in
                // the list are ignored.
                memberInfoModel.setMemberCode(couponEntityPOList.get(0).getMemberCode());
                ResponseData<MemberInfoModel> singleMemberModelResponseData = memberInfoApiService.getSingleMemberModel(memberInfoModel);

                // If the member lookup does not return SUCCESS, or returns no data, the message
                // finishes without a send and without an error.
                if (singleMemberModelResponseData.getCode() == SysResponseEnum.SUCCESS.getCode() && singleMemberModelResponseData.getData() != null) {
                    String phone = singleMemberModelResponseData.getData().getPhone();
                    Result cResult = wmCouponSyncService.sendUserCouponForMj(couponDefinitionPO, couponEntityPOList.get(0), phone);
                    // Only a result code equal to FAILED counts as an error, and any other code
                    // lets the method return normally.
                    if (cResult.getCode().equals(SysResponseEnum.FAILED.getCode())) {
                        log.info("OmniChannelCouponConsumer sendUserCoupon is error，message:{}！", cResult.getMessage());
                        throw new BizException("业务异常");
                    }
                }
            } else {
                String card = memberList.get(0).getCardNo();
                Long memberWid = wmConnectorServiceFeign.getMemberWid(brandId, card);
                // A card number with no matching wid is logged and dropped rather than raising an
                // error.
                if (memberWid == null) {
                    log.info("OmniChannelCouponConsumer getMemberWid is null, cardNo:{}", card);
                } else {
                    Result result = wmCouponSyncService.sendUserCoupon(couponDefinitionPO, couponEntityPOList.get(0), memberWid);
                    if (result.getCode().equals(SysResponseEnum.FAILED.getCode())) {
                        log.info("OmniChannelCouponConsumer sendUserCoupon is error，message:{}！", result.getMessage());
                        throw new BizException("业务异常");
                    }
                }
            }
        }

    }
}
