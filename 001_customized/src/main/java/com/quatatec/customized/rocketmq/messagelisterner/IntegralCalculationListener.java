/*
 * Consumes order messages from the queue and turns each one into loyalty points. It looks up the
 * order's store, the member, the member's home store and the company's newest points rule, then
 * either reverses points for a refund order or computes points for a sale. processMessage drives
 * all of this, and most lookup helpers turn a failed or empty response into null so the main flow
 * can fall back to empty objects. Goods rows and one order row are inserted, and the order's
 * earned total is written back, before any points change is sent. When the total is non-zero, a
 * team points change and then a member points change are requested, and only a failed member
 * change fails the message.
 */
package com.quatatec.customized.rocketmq.messagelisterner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Message;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.customized.common.constants.IntegralCalculationConfig;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.store361.service.Cus361IntegralCalculationPayTypeService;
import com.quatatec.customized.company.store361.service.Cus361StoreGroupService;
import com.quatatec.customized.facade.enums.OrderEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.bo.Cus361SapAndCorpBo;
import com.quatatec.customized.facade.models.po.Cus361GoodsPointsDetailsPO;
import com.quatatec.customized.facade.models.po.Cus361GoodsPointsDetailsPOExample;
import com.quatatec.customized.facade.models.po.Cus361OrderPointsDetailsPO;
import com.quatatec.customized.facade.models.po.Cus361PointsCalculationPayType;
import com.quatatec.customized.facade.models.po.Cus361PonitsCalculationConfigurationPO;
import com.quatatec.customized.facade.models.po.Cus361PonitsCalculationConfigurationPOExample;
import com.quatatec.customized.facade.utils.UUIDUtil;
import com.quatatec.customized.mappers.Cus361GoodsPointsDetailsPOMapper;
import com.quatatec.customized.mappers.Cus361OrderPointsDetailsPOMapper;
import com.quatatec.customized.mappers.Cus361PonitsCalculationConfigurationPOMapper;
import com.quatatec.customized.mappers.SysDimSkuPoMapper;
import com.quatatec.customized.rocketmq.rocketutils.RocketMQConsumeInit;
import com.quatatec.members.facade.enums.BusinessTypeEnum;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.OrderDetailModel;
import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.models.bo.Order361Bo;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api.MemberOrderApiService;
import com.quatatec.members.facade.service.api361.IntegralChange361ApiService;
import com.quatatec.members.facade.service.card.request.IntegralChange361ApiRequestModel;
import com.quatatec.members.facade.service.card.request.IntegralChangeOtherBrandVO;
import com.quatatec.members.facade.vo.OrderUsedPaymentVo;
import com.quatatec.trace.annotation.TraceWeaving;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;

@Service
@RefreshScope
public class IntegralCalculationListener extends RocketMQConsumeInit {

    private static final Logger log = LoggerFactory.getLogger(IntegralCalculationListener.class);
    /**
     * Consumer id and topic come from properties under customizedmq.orderconsume and are handed
     * back through getConsumeId and setTopic.
     */
    @Value("${customizedmq.orderconsume.consumeId361}")
    private String consumeId;
    @Value("${customizedmq.orderconsume.topic}")
    private String topic;
    /**
     * Its getFlag() is the master switch checked first in processMessage; when it is false, every
     * message is committed without any work.
     */
    @Autowired
    IntegralCalculationConfig integralCalculationConfig;
    @Autowired
    private Cus361PonitsCalculationConfigurationPOMapper cus361PonitsCalculationConfigurationPOMapper;
    /**
     * Goods-level rows are inserted for every sale line and every matched refund line, and are
     * read back by original order number when a refund arrives.
     */
    @Autowired
    private Cus361GoodsPointsDetailsPOMapper cus361GoodsPointsDetailsPOMapper;

    /**
     * One row per processed order, inserted by saveCus361OrderPointsDetails.
     */
    @Autowired
    private Cus361OrderPointsDetailsPOMapper cus361OrderPointsDetailsPOMapper;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private Cus361StoreGroupService cus361StoreGroupService;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private IntegralChange361ApiService integralChange361ApiService;

    @Autowired
    private SysDimSkuPoMapper sysDimSkuPoMapper;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    /**
     * Supplies the company's pay-type list, which decides which payment amounts count toward
     * points.
     */
    @Autowired
    private Cus361IntegralCalculationPayTypeService payTypeService;

    /**
     * Holds the duplicate-consumption marker whose lifetime is expireTime.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    //会员等级查询
    @Autowired
    private MemberLevelApiService memberLevelApiService;

    /**
     * Used only to write the order's earned points back after the order row is saved.
     */
    @Autowired
    private MemberOrderApiService memberOrderApiService;

    /**
     * 60 * 60 * 1000 = 3,600,000, the lifetime given to the processed-order marker set at the end
     * of processMessage; once the marker lapses, a repeated message is no longer filtered by it.
     */
    private Long expireTime = 1 * 60 * 60 * 1000L;//订单redis防重，1小时过期

    /**
     * Flow: switch check, duplicate check, store/rule/member lookups, then either the refund
     * branch (points taken from the original order's goods rows) or the sale branch (points
     * computed per line from rules), then the order row, the points-change calls and the marker.
     * Every early return before the try block and inside it commits the message.
     */
    @Override
    @TraceWeaving
    protected Action processMessage(Message message) {
        log.info("IntegralCalculationListener start 361 message:{}", JSON.toJSONString(message));
        // The body is decoded with the platform default charset before Jackson maps it to
        // Order361Bo; the getOrderModel() calls that follow run outside the try block.
        String msg = new String(message.getBody());
        Order361Bo vo = JacksonUtil.json2Obj(msg, Order361Bo.class);
        log.info("IntegralCalculationListener enter processMessage param {}", JacksonUtil.bean2Json(vo));

        //是否开启开关
        if (!integralCalculationConfig.getFlag()) {
            log.info(" orderNo {}, IntegralCalculation closed {}", vo.getOrderModel().getOrderNo(), JacksonUtil.bean2Json(vo));
            // With the switch off, the message is acknowledged and nothing is recorded, so those
            // orders get no points.
            return Action.CommitMessage;
        }
        // Skips only when a non-empty value exists under the message's key; the success path below
        // writes its marker under the order number, and the failure path deletes the message key.
        String value = redisTemplateService.stringGetStringByKey(message.getKey());
        log.info("orderNo {},redis value {}", vo.getOrderModel().getOrderNo(), value);

        if (StringUtils.isNotEmpty(value)) {
            log.info("orderNo {},IntegralCalculation 重复消费 {}", vo.getOrderModel().getOrderNo(), JacksonUtil.bean2Json(vo));
            return Action.CommitMessage;

        }
        // Everything from here runs in one try: any exception, including a failed member points
        // change, is logged, the message-key marker is removed and null is returned instead of
        // CommitMessage.
        try {
            /**
             * 线下服务门店的信息
             */
            SysStorePo sysStorePo = queryStoreInfo(vo.getOrderModel().getServiceStoreCode(), vo.getOrderModel().getSysCompanyId());
            log.info("orderNo {},订单门店信息,serviceStore sysStorePo {}", vo.getOrderModel().getOrderNo(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(sysStorePo));

            // Defaults to an empty bo so that later getCorpCode() and getSapCustomerCode() calls
            // read empty values instead of throwing when the order store or its dealer lookup is
            // missing.
            Cus361SapAndCorpBo servicecus361SapAndCorpBo = new Cus361SapAndCorpBo();//订单门店的经销商


            if (sysStorePo != null) {
                // The order store is matched by its offline code, while the member's home store
                // below is matched by its online code; both calls pass an empty second argument.
                servicecus361SapAndCorpBo = queryStoreInfoByStoreCode(sysStorePo.getSysStoreOfflineCode(), "");
                if (servicecus361SapAndCorpBo == null) {
                    servicecus361SapAndCorpBo = new Cus361SapAndCorpBo();
                }
            }

            // May be null when the company has no rule; the sale branch then grants no points, and
            // the order row records rule id 0.
            Cus361PonitsCalculationConfigurationPO configurationPO = queryConfiguration(vo.getOrderModel().getSysCompanyId());
            log.info("orderNo {},线下消费积分计算规则,configurationPO {}", vo.getOrderModel().getOrderNo(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(configurationPO));


            MemberInfoModel memberInfoModel = queryMemberInfo(vo.getOrderModel().getMemberCode());
            log.info("orderNo {},会员信息,memberInfoModel {}", vo.getOrderModel().getOrderNo(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(memberInfoModel));

            // The member's home store comes from the member's serviceStoreId; a missing member
            // gives null here, and the early return below then ends processing.
            SysStorePo memberStorePo = memberInfoModel == null ? null : queryStoreInfoById(memberInfoModel.getServiceStoreId());//会员服务终端门店

            if(memberStorePo==null){
                log.info("oderNO:{},memberStorePo {},会员所属店铺为空,",vo.getOrderModel().getOrderNo());
            }

            log.info("orderNo {},会员所属店铺信息,memberStorePo {}", vo.getOrderModel().getOrderNo(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(memberStorePo));


            Cus361SapAndCorpBo memberInfoSapAndCorpBo = null;//会员服务门店渠道经销商
            String serviceStoregroupCodes = "";
            // No member means no points and no rows at all: the message is committed before any
            // insert, and no Redis marker is written.
            if (memberInfoModel == null) {//没有查到会员信息的,直接不计算积分
                log.info("orderNo {},361订单未查到会员,不予算积分,无需向下执行,会员MemberCode {}", vo.getOrderModel().getOrderNo(), vo.getOrderModel().getMemberCode());
                return Action.CommitMessage;

            } else {
                // A missing home store or dealer lookup yields an empty bo, which
                // verifyGroupIsolation treats as blank codes.
                memberInfoSapAndCorpBo = memberStorePo == null ? null : queryStoreInfoByStoreCode(memberStorePo.getSysStoreOnlineCode(), "");
                if (memberInfoSapAndCorpBo == null) {
                    memberInfoSapAndCorpBo = new Cus361SapAndCorpBo();
                }
            }
            log.info("orderNo {},会员服务门店渠道经销商信息,memberInfoSapAndCorpBo {}", vo.getOrderModel().getOrderNo(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(memberInfoSapAndCorpBo));
            //获取订单详情
            List<OrderDetailModel> orderDetailModels = vo.getDetailModels();
            //订单总积分
            int orderPointCount = 0;
            // Sales keep this change type and the refund branch replaces it; the same value goes
            // into the order row and into both points-change calls, where only the code "1" is
            // sent as a positive amount.
            String changeType = OrderEnum.COUPON_CONSUMPTION_TYPE.getCode();//积分变动类型
            // Order flag 2 marks a refund: points come from the goods rows saved when the original
            // order was processed, not from the current rules.
            if (vo.getOrderModel().getOrderFlag() == 2) {
                changeType = OrderEnum.ORDER_CHARGEBACK_TYPE.getCode();

                /**
                 * 查询原始订单记录的商品积分
                 */
                Cus361GoodsPointsDetailsPOExample example = new Cus361GoodsPointsDetailsPOExample();
                // Rows are fetched once by the original order number; if the original was never
                // processed, the list is empty and the refund yields 0 points and no goods rows.
                example.createCriteria().andOrderNoEqualTo(vo.getOrderModel().getOriginalOrderNo());
                List<Cus361GoodsPointsDetailsPO> salesOrder = cus361GoodsPointsDetailsPOMapper.selectByExample(example);
                log.info("orderNo {},原始订单所得的积分记录,memberInfoSapAndCorpBo {}", vo.getOrderModel().getOrderNo(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(salesOrder));

                //退单退积分处理
                for (OrderDetailModel model : orderDetailModels) {
                    for (int i = 0; i < salesOrder.size(); i++) {
                        Cus361GoodsPointsDetailsPO po = salesOrder.get(i);
                        log.info("orderNo {},361退单退积分,增加折扣价判断,退单sku={},原单sku={},退单折扣价={},原单折扣价={}",vo.getOrderModel().getOrderNo(), model.getSku(), po.getSkuCode(),model.getDiscountPrice(),po.getDiscountPrice() );

                        //退单sku和原单sku一致  && 退单折扣价==原单折扣价
                        if (model.getSku().equals(po.getSkuCode()) && model.getDiscountPrice()!=null && po.getDiscountPrice()!=null
                                && model.getDiscountPrice().compareTo(po.getDiscountPrice()) == 0) {
                            log.info("orderNo {},361退单退积分,折扣价判断通过,退单sku={},原单sku={},退单折扣价={},原单折扣价={}",vo.getOrderModel().getOrderNo(), model.getSku(), po.getSkuCode(),model.getDiscountPrice(),po.getDiscountPrice() );
                            int goodPoints = 0;//计算单个商品积分
                            /**
                             * 1.若退单商品数量和原单数量相同，则直接退这个商品的数量所有积分
                             * 2.若不相同，则获取原单商品所得积分，构造一个比例式
                             */
                            //退单数量绝对值
                            if ((Math.abs(model.getQuantity()) == Math.abs(po.getGoodsNum()))) {
                                goodPoints = po.getGoodsPoints();//获取当前退单商品积分
                                orderPointCount = orderPointCount + goodPoints;//计算订单总积分
                                log.info("orderNo {},361退单退积分,退单sku={},该商品退单数量与正单数量相同,直接拿取商品正单所得积分:{}",vo.getOrderModel().getOrderNo(),model.getSku(),goodPoints);
                            } else {

                                //退单商品积分 = 原单商品积分*(退单商品数量/原单商品数量)
                                goodPoints = new BigDecimal(po.getGoodsPoints())
                                        .multiply(new BigDecimal(Math.abs(model.getQuantity())))
                                        .divide(new BigDecimal(Math.abs(po.getGoodsNum())),
                                                0, RoundingMode.DOWN).intValue();

                                orderPointCount = orderPointCount + goodPoints;//计算订单总积分
                                log.info("orderNo {},361退单退积分,退单sku={},该商品退单数量与正单数量不同,计算商品所退积分:{}",vo.getOrderModel().getOrderNo(),model.getSku(),goodPoints);

                            }


                            log.info("orderNo {},361退单退积分，sku={},退单累计积分 orderPointCount {}", vo.getOrderModel().getOrderNo(), model.getSku(), orderPointCount);


                            //保存商品积分明细
                            saveGoodsPointsDetail(model, goodPoints, OrderEnum.ORDER_CHARGEBACK_TYPE.getCode());
                            // Stops at the first match so one refund line never draws from two
                            // original rows.
                            break;

                        }
                    }

                }


            } else {
                //积分计算
                //优少对多的规则判断
                Boolean isTemp = false;
                Boolean isGroupIsolation = true;
                //获取不同等级的积分倍率配置
                BigDecimal integralRatioBD = new BigDecimal(1);
                // Minimum rebate a line needs to earn points; 0.0 lets every non-negative rebate
                // through.
                double configdistCount = 0.0;//配置最低折扣
                Boolean isSendPointFlag = false;


                if (configurationPO != null) {
                    // An isEnable value of "2" turns on isolation, so only a member whose home
                    // store shares the order store's dealer and franchisee codes earns points; any
                    // other value allows cross-region earning.
                    isGroupIsolation = "2".equals(configurationPO.getIsEnable());
                    log.info("orderNo {},检查积分规则跨区域设置条件,跨区域是否不产生消费积分:{}", vo.getOrderModel().getOrderNo(), isGroupIsolation);
                    if (isGroupIsolation) {
                        //设置跨区不算积分,同经销商相同加盟商才算积分
                        log.info("orderNo {},检查积分规则跨区域设置条件,跨区域不产生消费积分,verifyGroupIsolation isGroupIsolation {},会员服务门店经销商memberStoreCorpCode:{}" +
                                        ",会员服务门店加盟商memberStoreSapCustomerCode:{}" +
                                        ",订单门店经销商serviceStoreCorpCode:{}" +
                                        ",订单门店加盟商serviceStoreSapCustomerCode:{}"

                                , vo.getOrderModel().getOrderNo(), isGroupIsolation, memberInfoSapAndCorpBo.getCorpCode(), memberInfoSapAndCorpBo.getSapCustomerCode(), servicecus361SapAndCorpBo.getCorpCode(), servicecus361SapAndCorpBo.getSapCustomerCode());

                        isTemp = verifyGroupIsolation(isGroupIsolation,
                                memberInfoSapAndCorpBo.getCorpCode(),
                                memberInfoSapAndCorpBo.getSapCustomerCode(),
                                servicecus361SapAndCorpBo.getCorpCode(),
                                servicecus361SapAndCorpBo.getSapCustomerCode(), vo.getOrderModel().getOrderNo());


                        log.info("orderNo {},检查积分规则跨区域设置条件,跨区域不产生消费积分,验证是会员门店和订单门店是否符合不跨区域条件:{}" +
                                        ",verifyGroupIsolation isGroupIsolation {},会员服务门店经销商memberStoreCorpCode:{}" +
                                        ",会员服务门店加盟商memberStoreSapCustomerCode:{}" +
                                        ",订单门店经销商serviceStoreCorpCode:{}" +
                                        ",订单门店加盟商serviceStoreSapCustomerCode:{}"

                                , vo.getOrderModel().getOrderNo(), isTemp, isGroupIsolation, memberInfoSapAndCorpBo.getCorpCode(), memberInfoSapAndCorpBo.getSapCustomerCode(), servicecus361SapAndCorpBo.getCorpCode(), servicecus361SapAndCorpBo.getSapCustomerCode());

                    } else {
                        //允许跨区时默认为符合条件
                        isTemp = true;
                        log.info("orderNo {},检查积分规则跨区域设置条件,跨区域可以产生消费积分,verifyGroupIsolation isGroupIsolation {},会员服务门店经销商memberStoreCorpCode:{}" +
                                        ",会员服务门店加盟商memberStoreSapCustomerCode:{}" +
                                        ",订单门店经销商serviceStoreCorpCode:{}" +
                                        ",订单门店加盟商serviceStoreSapCustomerCode:{}"

                                , vo.getOrderModel().getOrderNo(), isGroupIsolation, memberInfoSapAndCorpBo.getCorpCode(), memberInfoSapAndCorpBo.getSapCustomerCode(), servicecus361SapAndCorpBo.getCorpCode(), servicecus361SapAndCorpBo.getSapCustomerCode());

                    }

                }

                log.info("orderNo {}, 符合积分规则区域设置条件:{} 会员卡等级Id:{}", vo.getOrderModel().getOrderNo(), isTemp, memberInfoModel.getLevelId());
                //通过会员等级查询到会员卡等级code
                MbrLevelModel levelModel = queryLevelCode(memberInfoModel.getLevelId());

                log.info("orderNo {}, 适用卡等级条件,会员卡等级code:{}", vo.getOrderModel().getOrderNo(), levelModel.getOfflineLevelCode());
                //是否适用该卡等级送积分

                Boolean isApplicableCardGrade = configurationPO != null && isApplicableCardGrade(configurationPO.getLevelCodes(), levelModel.getOfflineLevelCode());
                log.info("orderNo {}, 适用卡等级条件,是否在送积分的范围:{}", vo.getOrderModel().getOrderNo(), isApplicableCardGrade);

                // Both the region check and the card-level check must pass; otherwise
                // integralCalculation returns 0 for every line, but goods rows are still saved.
                if (isTemp && isApplicableCardGrade) {
                    isSendPointFlag = true;
                }
                log.info("orderNo {}, 是否同时符合积分规则区域设置条件和适用卡等级条件:{}", vo.getOrderModel().getOrderNo(), isSendPointFlag);

                // An isIntegralRatio value of "1" enables per-level ratios; the ratio is looked up
                // only when points will be sent at all.
                Boolean isOpenIntegraRatio = configurationPO != null && "1".equals(configurationPO.getIsIntegralRatio());//是否开启积分倍率
                log.info("orderNo {},是否开启积分倍率:{}", vo.getOrderModel().getOrderNo(), isOpenIntegraRatio);
                if (isSendPointFlag && isOpenIntegraRatio) {
                    //获取不同等级的积分倍率配置
                    integralRatioBD = integralRatio(levelModel.getOfflineLevelCode(), configurationPO.getIntegralRatios());

                }
                log.info("orderNo {},不同等级 积分倍率:{}", vo.getOrderModel().getOrderNo(), integralRatioBD);

                //查询配置支付方式列表
                List<Cus361PointsCalculationPayType> payTypeList = payTypeService.queryPayTypeListByParam(vo.getOrderModel().getSysCompanyId());
                log.info("orderNo {} 配置支付方式为:{}", vo.getOrderModel().getOrderNo(), payTypeList);
                //按配置的支付方式汇总订单的可积分金额
                BigDecimal integrableAmount = integrableAmount(vo, payTypeList);//符合配置支付类型要求的订单总金额

                log.info("orderNo {} 符合配置支付类型要求的订单总金额:{}", vo.getOrderModel().getOrderNo(), integrableAmount);


                /**
                 * 获取订单所在门店的所属群组
                 */
                SysStoreVo serviceStoregroupCode = new SysStoreVo();//订单门店信息
                // queryStoreGroup may return null, which the check below handles by leaving
                // configdistCount at 0.0.
                if (sysStorePo != null) {
                    serviceStoregroupCode = queryStoreGroup(sysStorePo.getSysStoreOfflineCode(), sysStorePo.getSysCompanyId());
                    log.info("orderNo {},订单服务门店的群组信息:{}", vo.getOrderModel().getOrderNo(), com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(serviceStoregroupCode));

                }

                /**
                 * 获取订单门店所在群组的最低通用折扣率
                 */

                if (serviceStoregroupCode != null) {
                    // The order store's comma-separated groups are also recorded later as the
                    // order row's consume group code.
                    serviceStoregroupCodes = serviceStoregroupCode.getSysStoreGroupCodes();//获取订单门店所属群组集合（多个群组，用逗号分隔）
                    //验证商户配置的有无该门店
                    configdistCount = verifyConfigDistCount(serviceStoregroupCodes, configurationPO);

                }

                log.info("orderNo {},该店铺最低群组折扣为:{}", vo.getOrderModel().getOrderNo(), configdistCount);


                log.info("orderNo {},商品详情个数:{}", vo.getOrderModel().getOrderNo(), orderDetailModels.size());
                // Each sale line earns points only when its rebate reaches the minimum; either way
                // a goods row is saved, with 0 points when it does not.
                for (OrderDetailModel model : orderDetailModels) {

                    log.info("orderNo {},商品sku:{},商品折扣rebate:{}", vo.getOrderModel().getOrderNo(), model.getSku(), model.getRebate());
                    int goodPoints = 0;//计算单个商品积分

                    //商品折扣大于等于配置的最低折扣才计算积分
                    if (model.getRebate().compareTo(BigDecimal.valueOf(configdistCount)) == 1 || model.getRebate().compareTo(BigDecimal.valueOf(configdistCount)) == 0) {

                        log.info("orderNo {} 商品折扣大于等于群组最低折扣,符合折扣条件,商品sku:{},是否同时符合积分规则区域设置条件和适用卡等级条件:{},符合配置支付类型要求的订单总金额:{},订单支付金额:{},商品折扣价:{},积分倍率:{}",
                                vo.getOrderModel().getOrderNo(), model.getSku(), isSendPointFlag, integrableAmount, vo.getOrderModel().getPayMoney(), model.getDiscountPrice(), integralRatioBD);
                        // Points are computed and rounded per line and then summed, so the order
                        // total can exceed one rounding of the whole order.
                        goodPoints = integralCalculation(isSendPointFlag, integrableAmount, vo.getOrderModel().getPayMoney(), model.getDiscountPrice(), model.getQuantity(), integralRatioBD);
                        log.info("orderNo {} 商品折扣大于等于群组最低折扣,符合折扣条件,商品sku:{},商品计算积分为:{}", vo.getOrderModel().getOrderNo(), model.getSku(),goodPoints);

                        orderPointCount = orderPointCount + goodPoints;

                    } else {
                        //小于配置折扣则不计算积分
                        log.info("orderNo {} 商品折扣小于群组最低折扣,不符合折扣条件,商品sku:{},商品计算积分为:0", vo.getOrderModel().getOrderNo(), model.getSku());

                    }

                    /*
                     * 商品积分明细记录
                     */
                    saveGoodsPointsDetail(model, goodPoints, OrderEnum.COUPON_CONSUMPTION_TYPE.getCode());

                }
            }


            /**
             * 订单总积分
             */
            log.info("orderNo {},订单最终计算积分为:{}", vo.getOrderModel().getOrderNo(), orderPointCount);
            //订单详情记录
            if(configurationPO==null){
                // A placeholder rule with id 0 keeps getCus361PonitsCalculationConfigurationId()
                // callable below, so the order row records rule id 0 when no rule existed.
                configurationPO = new Cus361PonitsCalculationConfigurationPO();
                configurationPO.setCus361PonitsCalculationConfigurationId(0L);
            }
            // These are the member home store's groups. serviceStoreGroupCodes (member store) and
            // serviceStoregroupCodes (order store) differ only in case and go to the
            // tmStoreGroupCode and consumeGroupCode columns respectively.
            SysStoreVo memberTmStoregroupCode = memberStorePo == null ? null : queryStoreGroup(memberStorePo.getSysStoreOfflineCode(), memberStorePo.getSysCompanyId());//会员终端服务门店的群组
            String serviceStoreGroupCodes = "";
            if (memberTmStoregroupCode != null) {
                serviceStoreGroupCodes = memberTmStoregroupCode.getSysStoreGroupCodes();
            }
            // The order row and the order's earned-points update are written before any points
            // change, so they remain even if the member change later throws. On refunds
            // consumeGroupCode stays empty because the group lookup runs only for sales.
            saveCus361OrderPointsDetails(vo.getOrderModel(), servicecus361SapAndCorpBo.getCorpCode(), servicecus361SapAndCorpBo.getSapCustomerCode(), servicecus361SapAndCorpBo.getAreaCode(),
                    memberInfoSapAndCorpBo.getCorpCode(), memberInfoSapAndCorpBo.getSapCustomerCode(), memberInfoSapAndCorpBo.getAreaCode(),
                    configurationPO.getCus361PonitsCalculationConfigurationId(), orderPointCount, memberInfoModel, serviceStoreGroupCodes, sysStorePo == null ? null : sysStorePo.getSysStoreOfflineCode(), serviceStoregroupCodes, changeType);//订单详情记录
                /**
                 * 线上积分变动
                 */
            //构造请求参数，并调积分变动的接口

            if (orderPointCount != 0) {
                //团队会员积分变动,若订单积分为0则不增加积分变动
                SysBrandVo sysBrandVo = querySysBrandVo(vo.getOrderModel().getBrandId());
                //团队会员积分变动,团队不需要传会员卡号，门店信息只用传门店编码
                integralChangeOperateOffline(memberInfoModel.getErpId(),
                        orderPointCount,
                        sysBrandVo == null ? null : sysBrandVo.getSysBrandId(),
                        vo.getOrderModel().getOrderNo(), sysStorePo == null ? null : sysStorePo.getSysStoreOnlineCode(), changeType);

                //会员积分变动
                integralChangeOfflineICEM(vo.getOrderModel().getErpId(),
                        orderPointCount,
                        vo.getOrderModel().getSysCompanyId(),
                        vo.getOrderModel().getBrandId(),
                        memberInfoModel.getMemberCode(),
                        vo.getOrderModel().getOrderNo(),
                        memberInfoModel.getCardNo(),
                        memberInfoModel.getOfflineCardNo(),
                        orderPointCount, sysStorePo == null ? null : sysStorePo.getStoreId(), sysStorePo == null ? null : sysStorePo.getSysStoreOfflineCode(), changeType);

            }

            // The marker is keyed by order number with value "1" and is written only after every
            // step has succeeded; paths that return early (switch off, no member) never write it.
            redisTemplateService.stringSetValueAndExpireTime(vo.getOrderModel().getOrderNo(), "1", expireTime);
            return Action.CommitMessage;
        } catch (Exception e) {
            log.error("oderNO {},异常 {}", vo.getOrderModel().getOrderNo(), e);
            // Removes the marker under the message key so that a redelivery is not treated as a
            // duplicate.
            redisTemplateService.deleteFromRedis(message.getKey());
            return null;
        }
    }

    /**
     * 通过会员等级查询到会员卡等级code
     *
     * @param levelId
     * @return
     */
    private MbrLevelModel queryLevelCode(long levelId) {

        // Code 0 with data counts as success, the same test the other query helpers use; any other
        // outcome gives a blank MbrLevelModel so the caller needs no null check.
        ResponseData<MbrLevelModel> result = memberLevelApiService.queryLevelModel(levelId);
        if (0 == result.getCode() && null != result.getData()) {
            return result.getData();
        }
        return new MbrLevelModel();
    }

    /**
     * 验证是否适用该卡等级送积分
     *
     * @param levelCodesStr 配置的卡等级数据
     * @param levelCode     会员卡等级Code
     * @return
     */
    private Boolean isApplicableCardGrade(String levelCodesStr, String levelCode) {

        // Exact, case-sensitive match against the comma-separated list with no trimming: "A, B"
        // holds " B", so level "B" would not match. A null list string throws
        // NullPointerException.
        String[] levelCodes = levelCodesStr.split(",");
        Boolean flag = false;
        if (levelCodes != null) {
            for (int i = 0; i < levelCodes.length; i++) {
                if (levelCodes[i].equals(levelCode)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * 不同等级的积分倍率配置获取
     *
     * @param levelCode            会员等级code
     * @param integralRatioDataStr 积分倍率集合
     * @return
     */
    private BigDecimal integralRatio(String levelCode, String integralRatioDataStr) {

        // integralRatios is a JSON array such as [{"levelCode":"362","ratio":"2"}]; the first
        // entry with the member's level wins, and an unlisted level keeps the ratio 1. An entry
        // without levelCode throws NullPointerException, and one without ratio yields null, which
        // later fails the division.
        JSONArray integralRatioDatas = JSONArray.parseArray(integralRatioDataStr);
        BigDecimal integralRatio = new BigDecimal(1);
        if (integralRatioDatas != null) {
            for (int i = 0; i < integralRatioDatas.size(); i++) {
                JSONObject object = integralRatioDatas.getJSONObject(i);
                if (object.getString("levelCode").equals(levelCode)) {
                    //倍率
                    integralRatio = object.getBigDecimal("ratio");
                    break;
                }
            }
        }

        return integralRatio;
    }

    /**
     * 按配置的支付类型获取订单中符合要求的支付金额
     *
     * @param payTypeList 积分配置计算支付类型集合
     * @return
     */
    private BigDecimal integrableAmount(Order361Bo vo, List<Cus361PointsCalculationPayType> payTypeList) {

        BigDecimal integrableAmount = new BigDecimal(0);

        // Example: a type A payment of 60 and a type B payment of 40, where B is configured with
        // isSendPoint "0", give 60. A null payAmount on a counted payment throws in add.
        for (int i = 0; i < vo.getOrderPayMent().size(); i++) {
            OrderUsedPaymentVo orderUsedPaymentVo = vo.getOrderPayMent().get(i);
            String payType = orderUsedPaymentVo.getPayType();
            //验证支付方式，是否计入积分范围
            Boolean isCalculateFalg = isCalculateByPayType(payType, payTypeList);
            log.info("orderNo {},是否符合配置支付类型要求:{},支付类型:{},金额:{}", vo.getOrderModel().getOrderNo(), isCalculateFalg, payType, orderUsedPaymentVo.getPayAmount());

            if (isCalculateFalg) {
                integrableAmount = integrableAmount.add(orderUsedPaymentVo.getPayAmount());
            }

        }
        return integrableAmount;
    }

    private SysStorePo queryStoreInfo(String sysStoreOfflineCode, Long sysCompanyId) {

        log.info("queryStoreInfo   sysStoreOfflineCode:{},sysCompanyId {}", sysStoreOfflineCode, sysCompanyId);

        ResponseData<SysStorePo> responseData = storeServiceRpc.getStoreByOfflineCode(sysStoreOfflineCode, sysCompanyId);
        if (0 == responseData.getCode() && null != responseData.getData()) {
            return responseData.getData();
        }

        return null;
    }

    private SysBrandVo querySysBrandVo(Long brandId) {

        ResponseData<SysBrandVo> responseData = brandServiceRpc.getBrandId(brandId);
        if (0 == responseData.getCode() && null != responseData.getData()) {
            return responseData.getData();
        }

        return null;
    }

    private SysStorePo queryStoreInfoById(Long storeId) {

        ResponseData<SysStorePo> responseData = storeServiceRpc.getStoreById(storeId);
        if (0 == responseData.getCode() && null != responseData.getData()) {
            return responseData.getData();
        }

        return null;
    }

    /**
     * 验证支付方式，是否为满足条件支付方式
     *
     * @param paymentTypeParam
     * @return
     */
    public boolean isCalculateByPayType(String paymentTypeParam, List<Cus361PointsCalculationPayType> payTypePOS) {
        boolean paymentFlag = false;
        // Default-include rule: a pay type with no configured entry counts, and a configured type
        // counts only if its first matching entry has isSendPoint "1". Example from test(): the
        // config holds only "12", so "112" is unmatched and returns true. An entry with a null
        // payCode throws.
        List<Cus361PointsCalculationPayType> filterList = payTypePOS.stream().filter(payType -> payType.getPayCode().equals(paymentTypeParam)).collect(Collectors.toList());
        if (filterList == null) {
            paymentFlag = true;

        }
        if (filterList.size() == 0) {
            paymentFlag = true;
        }
        if (filterList != null && filterList.size() > 0 && "1".equals(filterList.get(0).getIsSendPoint())) {
            paymentFlag = true;
        }

        return paymentFlag;
    }

    /**
     * 会员积分变动
     *
     * @param erpid
     * @param integral
     * @param sysCompanyId
     * @param brandId
     * @param memberCode
     * @param changeBills
     * @param cardNo
     */
    private void integralChangeOfflineICEM(String erpid, int integral, Long sysCompanyId, Long brandId, String memberCode, String changeBills, String cardNo, String offlineCardNo, Integer changeIntegral, String storeId, String storeCode, String changeType) {
        //请求新会员积分变动接口
        IntegralChange361ApiRequestModel model = new IntegralChange361ApiRequestModel();
        // erpid comes from the order, whereas the team change uses the member's erpId.
        model.setErpid(erpid);
        //变动类型为"1"时传正积分，否则传负积分
        String point = "1".equals(changeType) ? String.valueOf(integral) : String.valueOf(-integral);
        model.setIntegral(point);
        model.setBusinessType("0");
        model.setSysCompanyId(sysCompanyId);
        Integer allIntegral = "1".equals(changeType) ? integral : -integral;
        model.setBrandId(brandId);
        model.setMemberCode(memberCode);
        model.setCardNo(cardNo);
        model.setOfflineCardNo(offlineCardNo);
        model.setChangeDate(DateUtil.getNow("yyyy-MM-dd HH:mm:ss"));
        model.setChangeType(changeType);
        // changeBills is a new value generated per call rather than the order number; the order
        // number appears only inside changeDetails.
        model.setChangeBills(UUIDUtil.getUUID16());
        // pointsAmount and changeIntegral get the unsigned total (the caller passes
        // orderPointCount for both integral and changeIntegral), while the integral field carries
        // the sign.
        model.setPointsAmount(changeIntegral);
        model.setStoreId(storeId);
        model.setStoreCode(storeCode);
        model.setSource("999");
        model.setChangeIntegral(changeIntegral);
        model.setChangeDetails("订单消费单据生成积分[" + changeBills + "]");
        log.info("oderNO {} integralChangeOfflineICEM param:{}", changeBills, com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(model));

        ResponseData<String> result = integralChange361ApiService.integralChangeOperateOffline(model);
        log.info("oderNO {} integralChangeOfflineICEM result message:{},code:{},changeBills:{}", changeBills, result.getMessage(), result.getCode());
        //会员积分变动失败时抛出异常，消息不提交、不标记已处理，稍后重新消费
        if (0 != result.getCode()) {
            throw new CustomizedException("integralChangeOfflineICEM failed: " + result.getMessage());
        }
    }

    /**
     * 团队会员积分变动
     *
     * @param erpid
     * @param integral
     * @param brandId
     * @param changeBills
     * @param changeType
     */
    private void integralChangeOperateOffline(String erpid, int integral, Long brandId, String changeBills, String storeCode, String changeType) {

        // Failures never propagate: exceptions are caught and logged at info, and the response
        // code is only logged, so the member change that follows runs regardless.
        try {
            //请求团队会员积分变动接口
            IntegralChangeOtherBrandVO vo = new IntegralChangeOtherBrandVO();
            vo.setSysBrandId(brandId);
            vo.setBusinessType(BusinessTypeEnum.ACTIVITY_TYPE_ORDER.getMsg());
            Integer point = "1".equals(changeType) ? integral : -integral;//变动类型为"1"时传正积分，否则传负积分
            vo.setChangeBills(changeBills);
            vo.setChangeIntegral(point);
            vo.setChangeRemark("订单消费单据生成积分[" + changeBills + "]");
            vo.setErpId(erpid);
            // offlineIntegralId is generated anew on each call, while changeBills here is the
            // order number, unlike in the member change.
            vo.setOfflineIntegralId(UUIDUtil.getUUID16());
            vo.setSource("1");
            vo.setStoreCode(storeCode);

            ResponseData responseData = integralChange361ApiService.integralChangeOtherBrandNew(vo);
            log.info("oderNO {} integralChangeOperateOffline result :{}", changeBills, com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(responseData));
        } catch (Exception e) {
            log.info("oderNO {} integralChangeOperateOffline {}", changeBills, e.getMessage());
        }
    }

    /**
     * 商品积分计算详情记录
     *
     * @param model
     * @param goodsPoints
     * @param changeType
     */
    private void saveGoodsPointsDetail(OrderDetailModel model, Integer goodsPoints, String changeType) {

        // Copies the detail line as is, except that discount is rebate.longValue(), which drops
        // any fraction (8.5 is stored as 8); discountPrice keeps full precision and is the field
        // refunds match on.
        Cus361GoodsPointsDetailsPO po = new Cus361GoodsPointsDetailsPO();
        po.setBrandId(model.getBrandId());
        po.setSysCompanyId(model.getSysCompanyId());
        po.setDiscount(model.getRebate().longValue());
        po.setDiscountPrice(model.getDiscountPrice());
        po.setGoodsCode(model.getProductNo());
        po.setGoodsNum(model.getQuantity());
        po.setGoodsName(model.getProductName());
        po.setGoodsPoints(goodsPoints);
        po.setOrderNo(model.getOrderNo());
        po.setSkuCode(model.getSku());
        po.setChangeType(changeType);
        po.setValid("1");
        // The insert count is only logged.
        int flag = cus361GoodsPointsDetailsPOMapper.insert(po);
        log.info("orderNo {} saveGoodsPointsDetail save flag:{}", model.getOrderNo(), flag);
    }


    /**
     * 订单零售时积分计算详情记录
     *
     * @param model
     * @param orderPointCount
     * @param memberInfo
     * @param tmStoreGroupCode
     * @param consumeShopCode
     * @param consumeGroupCode
     */
    private void saveCus361OrderPointsDetails(OrderModel model,
                                              String serviceStoreCorpCode,
                                              String serviceStoreSapCustomerCode,
                                              String serviceAreaCode,
                                              String memberStoreCorpCode,
                                              String memberStoreSapCustomerCode,
                                              String memberStoreAreaCode,
                                              Long ruleId,
                                              int orderPointCount,
                                              MemberInfoModel memberInfo,
                                              String tmStoreGroupCode,
                                              String consumeShopCode,
                                              String consumeGroupCode,
                                              String changeType) {
        Cus361OrderPointsDetailsPO po = new Cus361OrderPointsDetailsPO();
        po.setSysCompanyId(model.getSysCompanyId());//商户Id
        po.setBrandId(model.getBrandId());
        po.setOrderNo(model.getOrderNo());//订单号
        // Stored unsigned for both sales and refunds; changeType distinguishes them.
        po.setOrderIntegral(orderPointCount);
        po.setCardNo(memberInfo.getCardNo());//会员卡号
        po.setMemberName(memberInfo.getName());//会员姓名
        po.setMemberCode(model.getMemberCode());//会员编号
        po.setChangeType(changeType);//积分变动类型
        // sysStoreCode and consumeShopCode both receive the order store's offline code, which is
        // null when there is no order store.
        po.setSysStoreCode(consumeShopCode);//消费门店Code
        po.setTmStoreGroupCode(tmStoreGroupCode); //会员门店群组
        po.setTmStoreAreaCode(memberStoreAreaCode);//会员服务门店区域编码
        po.setTmFranchiseeCode(memberStoreCorpCode);//经销商代码//会员服务门店经销商Code
        po.setTmDistributorCode(memberStoreSapCustomerCode);//加盟商代码//会员服务门店加盟商Code
        po.setConsumeShopCode(consumeShopCode);//消费门店编码
        po.setConsumeAreaCode(serviceAreaCode);//消费门店区域编码
        po.setConsumeDistributorCode(serviceStoreCorpCode);//经销商代码//订单服务门店经销商Code
        po.setConsumeFranchiseeCode(serviceStoreSapCustomerCode);//加盟商代码//订单服务门店加盟商Code
        po.setConsumeGroupCode(consumeGroupCode);
        po.setRuleId(ruleId);


        int flag = cus361OrderPointsDetailsPOMapper.insert(po);
        log.info("orderNo {} saveCus361OrderPointsDetails save flag:{}", model.getOrderNo(), flag);
        //更新订单中的积分
        OrderModel orderModel = new OrderModel();
        orderModel.setSysCompanyId(model.getSysCompanyId());
        orderModel.setBrandId(model.getBrandId());
        orderModel.setOrderNo(model.getOrderNo());
        orderModel.setGetedIntegral(orderPointCount);
        updateOrderGetedIntegral(orderModel);

    }


    /**
     * 更新订单积分
     * @param orderModel
     */
    private void updateOrderGetedIntegral(OrderModel orderModel){
        log.info("updateOrderGetedIntegral param:{}", JacksonUtil.bean2Json(orderModel));
        memberOrderApiService.updateOrderGetedIntegral(orderModel);
    }

    /**
     * 会员信息
     *
     * @param memberCode
     * @return
     */
    private MemberInfoModel queryMemberInfo(String memberCode) {
        // Looks the member up by memberCode only; a non-zero code or empty data returns null,
        // which makes processMessage commit without points.
        MemberInfoModel model = new MemberInfoModel();
        model.setMemberCode(memberCode);

        ResponseData<MemberInfoModel> modelResponseData = memberInfoApiService.getSingleMemberModel(model);
        if (0 == modelResponseData.getCode() && null != modelResponseData.getData()) {
            return modelResponseData.getData();
        }

        return null;
    }

    private Cus361PonitsCalculationConfigurationPO queryConfiguration(Long sysCompanyId) {
        /**
         * 积分规则查询
         */
        Cus361PonitsCalculationConfigurationPOExample example = new Cus361PonitsCalculationConfigurationPOExample();
        // Newest rule first by create_date, and only the first row is used, so older rules for the
        // same company have no effect.
        example.setOrderByClause("create_date desc");
        example.createCriteria().andSysCompanyIdEqualTo(sysCompanyId);
        List<Cus361PonitsCalculationConfigurationPO> resultList = cus361PonitsCalculationConfigurationPOMapper.selectByExample(example);
        if (resultList.size() > 0) {
            return resultList.get(0);
        }
        return null;
    }

    /*
     * 根据门店code获取门店的经销商、加盟商信息
     **/
    private Cus361SapAndCorpBo queryStoreInfoByStoreCode(String storeCode, String originStoreCode) {
        // Code 0 with data is success; otherwise this returns null, which each caller replaces
        // with an empty bo.
        ResponseData<Cus361SapAndCorpBo> list = cus361StoreGroupService.get361CodeByStoreCode(storeCode, originStoreCode);
        if (list.getCode() == 0 && list.getData() != null) {
            return list.getData();
        }
        return null;
    }

    /**
     * 判断门店之间是否不跨组
     * 优少对多逻辑
     *
     * @param isGroupIsolation               区域跨区操作状态，true为不跨区域赠送积分
     * @param memberStoreCorpCode            会员服务门店经销商
     * @param memberStoreSapCustomerCode     会员服务门店加盟商
     * @param serviceStoreCorpCode           订单门店经销商
     * @param serviceStoreSapCustomerCode    订单门店加盟商
     * @param orderNo
     * @return
     */
    private Boolean verifyGroupIsolation(Boolean isGroupIsolation, String memberStoreCorpCode,
                                         String memberStoreSapCustomerCode,
                                         String serviceStoreCorpCode,
                                         String serviceStoreSapCustomerCode, String orderNo) {
        // Returns true only when the dealer codes match and the franchisee codes match, where a
        // match means both blank or both non-blank and equal (null counts as blank). Examples:
        // dealers blank/blank with franchisees "S1"/"S1" give true; dealers "C1"/"C1" with
        // franchisees "S1"/blank give false; dealers "C1"/"C2" give false whatever the
        // franchisees.
        Boolean flag = false;
        if (isGroupIsolation) {
            if (StringUtils.isBlank(memberStoreCorpCode) && StringUtils.isBlank(serviceStoreCorpCode)) {
                if (StringUtils.isBlank(memberStoreSapCustomerCode) && StringUtils.isBlank(serviceStoreSapCustomerCode)) {
                    flag = true;
                    log.info("orderNo {},会员服务门店经销商、订单门店经销商均为空，会员服务门店与订单服务门店加盟商均为空,按不跨区域处理,会员服务门店经销商memberStoreCorpCode {}," +
                                    "会员服务门店加盟商memberStoreSapCustomerCode {},订单门店经销商serviceStoreCorpCode {}," +
                                    "订单门店加盟商serviceStoreSapCustomerCode {}"

                            , memberStoreCorpCode, memberStoreSapCustomerCode, serviceStoreCorpCode, serviceStoreSapCustomerCode);

                } else {
                    if (StringUtils.isNotBlank(memberStoreSapCustomerCode) && StringUtils.isNotBlank(serviceStoreSapCustomerCode)
                            && memberStoreSapCustomerCode.equals(serviceStoreSapCustomerCode)
                            ) {
                        flag = true;
                        log.info("orderNo {},会员服务门店经销商、订单门店经销商均为空,会员服务门店与订单服务门店加盟商均不为空且相同,按不跨区域处理,会员服务门店经销商memberStoreCorpCode {}," +
                                        "会员服务门店加盟商memberStoreSapCustomerCode {},订单门店经销商serviceStoreCorpCode {}," +
                                        "订单门店加盟商serviceStoreSapCustomerCode {}"

                                , memberStoreCorpCode, memberStoreSapCustomerCode, serviceStoreCorpCode, serviceStoreSapCustomerCode);

                    }
                }

            } else {
                // When one dealer code is blank and the other is not, the check lands here and
                // fails the equality test, so flag stays false.
                if (StringUtils.isNotBlank(memberStoreCorpCode) && StringUtils.isNotBlank(serviceStoreCorpCode) &&
                        memberStoreCorpCode.equals(serviceStoreCorpCode)


                        ) {
                    if (StringUtils.isBlank(memberStoreSapCustomerCode) && StringUtils.isBlank(serviceStoreSapCustomerCode)) {
                        flag = true;
                        log.info("orderNo {},会员服务门店经销商、订单门店经销商均不为空且相同,会员服务门店与订单服务门店加盟商均为空,按不跨区域处理,会员服务门店经销商memberStoreCorpCode {}," +
                                        "会员服务门店加盟商memberStoreSapCustomerCode {},订单门店经销商serviceStoreCorpCode {}," +
                                        "订单门店加盟商serviceStoreSapCustomerCode {}"

                                , memberStoreCorpCode, memberStoreSapCustomerCode, serviceStoreCorpCode, serviceStoreSapCustomerCode);

                    } else {
                        if(StringUtils.isNotBlank(memberStoreSapCustomerCode) && StringUtils.isNotBlank(serviceStoreSapCustomerCode)
                                && memberStoreSapCustomerCode.equals(serviceStoreSapCustomerCode)
                                ){
                            flag = true;
                            log.info("orderNo {},会员服务门店经销商、订单门店经销商均不为空且相同,会员服务门店与订单服务门店加盟商均不为空且相同,按不跨区域处理,会员服务门店经销商memberStoreCorpCode {}," +
                                            "会员服务门店加盟商memberStoreSapCustomerCode {},订单门店经销商serviceStoreCorpCode {}," +
                                            "订单门店加盟商serviceStoreSapCustomerCode {}"

                                    , memberStoreCorpCode, memberStoreSapCustomerCode, serviceStoreCorpCode, serviceStoreSapCustomerCode);

                        }
                    }
                }
            }

        } else {
            /**
             * 允许跨区域时直接视为符合条件
             */
            flag = true;
        }
        return flag;
    }

    /**
     * 积分计算
     *
     * @param isSendPointFlag   是否同时符合积分规则区域设置条件和是否适用卡等级条件，true同时满足，false有一个不满足
     * @param integrableAmount  符合配置支付类型要求的订单总金额
     * @param orderPayMoney     订单支付总金额
     * @param discountPrice     商品折扣价
     * @param quantity          商品数量
     * @param integralRatioBD   不同等级 积分倍率
     * @return
     */
    private int integralCalculation(Boolean isSendPointFlag, BigDecimal integrableAmount, BigDecimal orderPayMoney, BigDecimal discountPrice,
                                       Integer quantity,  BigDecimal integralRatioBD) {
        // Formula: round4(integrable / payMoney) × quantity × discountPrice, divided by the ratio
        // to 4 places, then rounded up to a whole point. Example: integrable 80 and payMoney 100
        // give 0.8000; × 2 × 49.5 = 79.2; with ratio 2 that is 39.6000, and CEILING gives 40,
        // while ratio 1 would give 80.
        int point = 0;
        if (isSendPointFlag) {
            //符合送积分规则 ，与消费积分类型无关，是否有配置积分都送
            //积分=(可积分金额/订单支付金额)*数量*折扣价/积分倍率（最后一步处理小数点向上取整）
            if (orderPayMoney.compareTo(new BigDecimal("0.0")) == 0) return point;

            // A zero ratio makes divide throw ArithmeticException, which ends in processMessage's
            // catch.
            point = (integrableAmount.divide(orderPayMoney, 4, RoundingMode.HALF_UP).multiply(new BigDecimal(quantity)))
                    .multiply(discountPrice).divide(integralRatioBD, 4, RoundingMode.HALF_UP)
                    .setScale(0, RoundingMode.CEILING).intValue();

        }

        return point;
    }

    /**
     * 通过门店编码查询门店的群组
     * @param storeId
     * @param sysCompanyId
     * @return
     */
    private SysStoreVo queryStoreGroup(String storeId, Long sysCompanyId) {
        //通过门店编码获取门店的群组信息
        try {
            // The parameter is named storeId, but callers pass the store's offline code; it is
            // sent as a one-element list and also used as the key into the returned map, so a map
            // keyed differently yields null.
            SysStoreVo vo = new SysStoreVo();
            vo.setSysCompanyId(sysCompanyId);
            ArrayList<String> list = new ArrayList<>();
            list.add(storeId);
            vo.setStoreIds(list);
            ResponseData<Map<String, SysStoreVo>> result = storeServiceRpc.getStoreGroupCodeByStoreCodes(vo);
            Map<String, SysStoreVo> serviceStoremap = null;

            if (result.getCode() != 0 || null == result.getData()) {
                return null;
            }
            serviceStoremap = result.getData();
            return serviceStoremap.get(storeId);
        } catch (Exception e) {
            // Any exception becomes null, so a failed group lookup never fails the message.
            log.error(" queryStoreGroup {}", e);
            return null;

        }

    }

    /**
     * 验证商户配置的有无该门店
     *
     * @param storegroupCodes
     * @return
     */
    private double verifyConfigDistCount(String storegroupCodes, Cus361PonitsCalculationConfigurationPO configuration) {
        // Returns the lowest distCount among configured entries whose discountStoreGroupCode list
        // shares a code with the store's groups. Example: store groups "G1,G2" with entries
        // {"G1,G3": 0.7} and {"G2": 0.5} give min(0.7, 0.5) = 0.5.
        if (configuration == null) return 0.0;

        if (StringUtils.isBlank(storegroupCodes)) return 0.0;

        double distcountDouble = 0.0;//商户配置该门店的折扣取该门店下所有最小折扣
        //该门店下的所有配置折扣统一收集
        ArrayList<Double> distCountList = new ArrayList<>();

        // A parse or missing-field exception is only logged; any distCounts collected before it
        // still decide the result, and if none were collected the result is 0.0.
        try {
            //商户配置的折扣规则
            JSONArray configurationArray = JSON.parseArray(configuration.getDiscountStoreGroup());
            //遍历商户配置的折扣规则
            for (int i = 0; i < configurationArray.size(); i++) {
                //商户配置的群组编码
                String discountStoreGroupCodesStr = configurationArray.getJSONObject(i).getString("discountStoreGroupCode");
                //商户配置的群组集合
                String[] discountStoreGroupCodes = discountStoreGroupCodesStr.split(",");
                //商户配置的群组和该店铺群组对比
                for (String configStoreGroupCode : discountStoreGroupCodes) {

                    String[] storegroups = storegroupCodes.split(",");
                    for (String storegroup : storegroups) {
                        //商户配置的群组在店铺群组中存在
                        if (configStoreGroupCode.equals(storegroup)) {
                            // A store that matches several codes of one entry adds that entry's
                            // value once per match; duplicates do not change the minimum.
                            distCountList.add(Double.valueOf(configurationArray.getJSONObject(i).getString("distCount")));
                        }

                    }

                }

            }

        } catch (Exception e) {
            log.error("verifyConfigDistCount erro", e);
        }
        //处理折扣
        if (distCountList.size() == 0) distcountDouble = 0.0;
        else distcountDouble = distCountList.stream().min(Comparator.comparingDouble(Double::doubleValue)).get();

        return distcountDouble;
    }

    @Override
    public String setTopic() {
        return topic;
    }

    /**
     * The tag is a fixed value, unlike the topic and consumer id, which come from configuration.
     */
    @Override
    public String setTag() {
        return "order_361_tag";
    }

    @Override
    public String getConsumeId() {
        return consumeId;
    }


    /**
     * JUnit test on the service class: it checks that an unconfigured pay type ("112") counts for
     * points and that an unlisted level ("364") falls back to ratio 1; results are only logged,
     * never asserted.
     */
    @Test
    public void test(){

        Cus361PointsCalculationPayType payType = new Cus361PointsCalculationPayType();
        payType.setPayCode("12");
        payType.setIsSendPoint("1");
        List<Cus361PointsCalculationPayType> list = new ArrayList<>();

        list.add(payType);

        Boolean flag = isCalculateByPayType("112",list);

        log.info("测试结果为: {}",flag);

        String string = "[{\"levelCode\":\"361\",\"ratio\":\"1\"},{\"levelCode\":\"362\",\"ratio\":\"2\"},{\"levelCode\":\"363\",\"ratio\":\"3\"}]";

        BigDecimal ratio = integralRatio("364",string);

        log.info("测试结果为: {}",ratio);

    }

}
