// Stand-in for the connector service (ConnectorServiceFeign): answers from the coupons, members, rechargeRecords,
// vipInterests and offlineActivities records of StandInData; keeps the storage card changes sent to the offline stores
// as offlineStorageCardChanges records, the gift card syncs as giftCardSyncs records and the recharge-card pushes
// as offlineCardPushes records.
package com.quatatec.standin;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.DebitCardConsumeRequestVo;
import com.quatatec.connectorservice.entity.common.RefundRechargeRecordRequestVo;
import com.quatatec.connectorservice.entity.common.StorageCardListRequestVO;
import com.quatatec.connectorservice.entity.common.StorageCardRequestVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardGiveRequestVo;
import com.quatatec.connectorservice.entity.common.GiftCardListRequestVO;
import com.quatatec.connectorservice.entity.common.GiftCardRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO;
import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqSmallAmountStorageResponseVO;
import com.quatatec.connectorservice.entity.jll.VipInterestsItemListResponseVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsItemRequestVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsItemResponseVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsRequestVo;
import com.quatatec.connectorservice.entity.jll.VipInterestsResponseVo;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class ConnectorServiceStandIn implements ConnectorServiceFeign {

    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int COUPON_UNUSED = 0;

    private final StandInData data;

    public ConnectorServiceStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public Result<HqCouponTranResponseVO> couponCardCheck(HqCouponTranRequestVO requestVO) {
        Map<String, Object> coupon = data.first("coupons", "couponCode", requestVO.getCardNum(), "brandId", requestVO.getBrandId());
        if (coupon == null) {
            return new Result<>(FAILED, "coupon not found in brand " + requestVO.getBrandId() + ": " + requestVO.getCardNum(), null);
        }
        HqCouponTranResponseVO vo = data.as(coupon, HqCouponTranResponseVO.class);
        if (vo.getStatus() == null || vo.getStatus() != COUPON_UNUSED) {
            return new Result<>(FAILED, "coupon is not usable, status " + vo.getStatus(), null);
        }
        return new Result<>(SUCCESS, "success", vo);
    }

    @Override
    public Result<HqSmallAmountStorageResponseVO> getMemberRechargeTimes(HqSmallAmountStorageRequestVO requestVO) {
        if (data.first("members", "memberCode", requestVO.getMemberCode()) == null) {
            return new Result<>(FAILED, "member not found: " + requestVO.getMemberCode(), null);
        }
        List<Map<String, Object>> recharges = requestVO.getStoreCode() == null
                ? data.find("rechargeRecords", "memberCode", requestVO.getMemberCode())
                : data.find("rechargeRecords", "memberCode", requestVO.getMemberCode(), "storeCode", requestVO.getStoreCode());
        BigDecimal amount = BigDecimal.ZERO;
        for (Map<String, Object> r : recharges) {
            amount = amount.add(new BigDecimal(String.valueOf(r.get("amount"))));
        }
        HqSmallAmountStorageResponseVO vo = new HqSmallAmountStorageResponseVO();
        vo.setMemberCode(requestVO.getMemberCode());
        vo.setRechargeTimes(recharges.size());
        vo.setRechargeAmount(amount);
        return new Result<>(SUCCESS, "success", vo);
    }

    // the equities a VIP card holds in a brand
    @Override
    public Result<VipInterestsItemListResponseVo> getVipInterEquity(VipInterestsItemRequestVo requestVo) {
        VipInterestsItemListResponseVo vo = new VipInterestsItemListResponseVo();
        vo.setVipInterestsItemResponseVoList(data.find("vipInterests", "vipCardNo", requestVo.getVipCardNo(), "brandId", requestVo.getBrandId())
                .stream().map(r -> data.as(r, VipInterestsItemResponseVo.class)).collect(Collectors.toList()));
        return new Result<>(SUCCESS, "success", vo);
    }

    @Override
    public Result<VipInterestsResponseVo> getActInformation(VipInterestsRequestVo requestVo) {
        Map<String, Object> activity = data.first("offlineActivities", "activityId", requestVo.getActivityId(), "brandId", requestVo.getBrandId());
        if (activity == null) {
            return new Result<>(FAILED, "activity not found: " + requestVo.getActivityId(), null);
        }
        return new Result<>(SUCCESS, "success", data.as(activity, VipInterestsResponseVo.class));
    }

    @Override
    public Result<Integer> batchSaveStorageCard(StorageCardListRequestVO requestVO) {
        if (requestVO.getBrandId() == null || requestVO.getList() == null || requestVO.getList().isEmpty()) {
            return new Result<>(FAILED, "brandId and list are required", null);
        }
        ObjectMapper mapper = new ObjectMapper();
        for (StorageCardRequestVO change : requestVO.getList()) {
            if (change.getStoredCardNo() == null || change.getType() == null) {
                return new Result<>(FAILED, "storedCardNo and type are required", null);
            }
        }
        for (StorageCardRequestVO change : requestVO.getList()) {
            Map<String, Object> record = mapper.convertValue(change, Map.class);
            record.put("brandId", requestVO.getBrandId());
            data.add("offlineStorageCardChanges", record);
        }
        return new Result<>(SUCCESS, "success", requestVO.getList().size());
    }

    @Override
    public Result batchSaveGiftCardDetail(GiftCardListRequestVO requestVO) {
        if (requestVO.getList() == null || requestVO.getList().isEmpty()) {
            return new Result<>(FAILED, "no gift card rows", null);
        }
        for (GiftCardRequestVO row : requestVO.getList()) {
            Map<String, Object> record = new java.util.LinkedHashMap<>();
            record.put("brandId", requestVO.getBrandId());
            record.put("cardNo", row.getCardNo());
            record.put("type", row.getType());
            record.put("status", row.getStatus());
            record.put("balance", row.getBalance());
            record.put("giveBalance", row.getGiveBalance());
            record.put("orderNo", row.getOrderNo());
            data.add("giftCardSyncs", record);
        }
        return new Result<>(SUCCESS, "success", requestVO.getList().size());
    }

    private Result<String> push(String kind, String key, Object vo) {
        if (key == null || key.isEmpty()) {
            return new Result<>(FAILED, "card number missing", null);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("kind", kind);
        r.put("key", key);
        r.put("body", com.quatatec.utils.jacksonutils.JacksonUtil.bean2Json(vo));
        data.add("offlineCardPushes", r);
        return new Result<>(SUCCESS, "success", key);
    }

    @Override
    public Result<String> refundRechargeRecord(RefundRechargeRecordRequestVo requestVo) {
        return push("refund", requestVo.getPetCard(), requestVo);
    }

    @Override
    public Result<String> debitCardConsume(DebitCardConsumeRequestVo requestVo) {
        return push("consume", requestVo.getDebitCardNo(), requestVo);
    }

    @Override
    public Result<String> updateConsumeRecord(DebitCardConsumeRequestVo requestVo) {
        if (data.first("offlineCardPushes", "kind", "consume", "key", requestVo.getDebitCardNo()) == null) {
            return new Result<>(FAILED, "consume record not found: " + requestVo.getDebitCardNo(), null);
        }
        return push("consumeUpdate", requestVo.getDebitCardNo(), requestVo);
    }

    @Override
    public Result<String> rechargeCardGive(RechargeCardGiveRequestVo requestVo) {
        return push("give", requestVo.getRechargeCardId(), requestVo);
    }

    @Override
    public Result<String> updateRechargeCardGive(RechargeCardGiveRequestVo requestVo) {
        return push("giveUpdate", requestVo.getRechargeCardId(), requestVo);
    }
}
