// Stand-in for the ERP bridge's mj member interface (MjMemberServiceRpc): gift cards, their log and expiring points in the
// mjGiftCards, mjGiftRecords and mjExpiringIntegrals records of StandInData.
package com.quatatec.standin;

import com.quatatec.baisonBase.facade.models.mj.MjQueryMemberInfoRequestVo;
import com.quatatec.baisonBase.facade.models.mj.QueryGiftRecordsResponseVo;
import com.quatatec.baisonBase.facade.rpc.MjMemberServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.MemberLoginResponseVO;
import org.springframework.stereotype.Component;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class MjMemberStandIn implements MjMemberServiceRpc {

    private final StandInData data;

    public MjMemberStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public Result<MemberLoginResponseVO> queryMemberInfo(MjQueryMemberInfoRequestVo q) {
        List<Map<String, Object>> cards = data.find("mjGiftCards", "cardNo", q.getCardNo());
        MemberLoginResponseVO vo = new MemberLoginResponseVO();
        vo.setMjIsBindCard(cards.isEmpty() ? 0 : 1);
        vo.setMjGiftBalance(cards.stream().map(c -> new BigDecimal(String.valueOf(c.get("balance")))).reduce(BigDecimal.ZERO, BigDecimal::add));
        return new Result<>(0, "success", vo);
    }

    @Override
    public synchronized Result giftCardBind(MjQueryMemberInfoRequestVo q) {
        if (q.getCardNo() == null) {
            return new Result<>(-1, "会员不存在", null);
        }
        Map<String, Object> card = data.first("mjGiftCards", "password", q.getGiftPassWord());
        if (card == null) {
            return new Result<>(-1, "礼品卡密码错误", null);
        }
        if (card.get("cardNo") != null) {
            return new Result<>(100, "礼品卡已被绑定", null);
        }
        card.put("cardNo", q.getCardNo());
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("cardNo", q.getCardNo());
        log.put("giftCardNo", card.get("giftCardNo"));
        log.put("changeType", "1");
        log.put("amount", card.get("balance"));
        data.add("mjGiftRecords", log);
        return new Result<>(0, "success", null);
    }

    /** One page of the member's log; each entry's count is the member's total. */
    @Override
    public Result<List<QueryGiftRecordsResponseVo>> queryGiftRecords(MjQueryMemberInfoRequestVo q) {
        List<Map<String, Object>> records = data.find("mjGiftRecords", "cardNo", q.getCardNo());
        int page = q.getPageNum() == null ? 1 : q.getPageNum();
        int size = q.getNum() == null ? 10 : q.getNum();
        return new Result<>(0, "success", records.stream().skip((long) (page - 1) * size).limit(size).map(r -> {
            QueryGiftRecordsResponseVo vo = data.as(r, QueryGiftRecordsResponseVo.class);
            vo.setCount(records.size());
            return vo;
        }).collect(Collectors.toList()));
    }

    @Override
    public Result<Long> queryExpireIntegral(MjQueryMemberInfoRequestVo q) {
        if (q.getCardNo() == null) {
            return new Result<>(1, "会员不存在", null);
        }
        return new Result<>(0, "success", data.find("mjExpiringIntegrals", "cardNo", q.getCardNo()).stream()
                .mapToLong(r -> ((Number) r.get("integral")).longValue()).sum());
    }
}
