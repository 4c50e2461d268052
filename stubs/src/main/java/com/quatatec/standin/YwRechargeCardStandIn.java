// Stand-in for the ERP bridge's stored-value cards (YwRechargeCardServiceRpc): works on the ywStoredCards records of StandInData.
package com.quatatec.standin;

import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoRequestVo;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoResponseVo;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeRecordInfoRequestVo;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeRecordInfoResponseVo;
import com.quatatec.baisonBase.facade.rpc.YwRechargeCardServiceRpc;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class YwRechargeCardStandIn implements YwRechargeCardServiceRpc {

    private final StandInData data;

    public YwRechargeCardStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> getStoredCardList(YwRechargeCardInfoRequestVo q) {
        List<Map<String, Object>> cards = data.find("ywStoredCards", "phone", q.getPhone(), "bindStatus", q.getBindStatus()).stream()
                .filter(c -> q.getCategoryCode() == null || q.getCategoryCode().equals(String.valueOf(c.get("categoryCode"))))
                .filter(c -> q.getStatus() == null || q.getStatus() == -1 || q.getStatus().equals(c.get("status")))
                .collect(Collectors.toList());
        int page = q.getPage() == null ? 1 : q.getPage();
        int limit = q.getLimit() == null ? 10 : q.getLimit();
        PageInfo<YwRechargeCardInfoResponseVo> info = new PageInfo<>();
        info.setList(cards.stream().skip((long) (page - 1) * limit).limit(limit)
                .map(c -> data.as(c, YwRechargeCardInfoResponseVo.class)).collect(Collectors.toList()));
        info.setTotal(cards.size());
        info.setPageNum(page);
        info.setPageSize(limit);
        return new ResponseData<>(info);
    }

    /** Credits the named card, or the member's card of the category (opened when there is none). */
    @Override
    public synchronized ResponseData<YwRechargeRecordInfoResponseVo> bayStoredCard(YwRechargeRecordInfoRequestVo r) {
        Map<String, Object> card;
        if (r.getStoredCardCode() != null && !r.getStoredCardCode().isEmpty()) {
            card = data.first("ywStoredCards", "storedCardCode", r.getStoredCardCode());
            if (card == null) {
                return new ResponseData<>(1, "stored card not found: " + r.getStoredCardCode());
            }
        } else {
            card = data.first("ywStoredCards", "vipCode", r.getVipCode(), "categoryCode", r.getCategoryCode());
            if (card == null) {
                card = new LinkedHashMap<>();
                card.put("storedCardCode", "YW" + System.nanoTime());
                card.put("vipCode", r.getVipCode());
                card.put("categoryCode", r.getCategoryCode());
                card.put("balance", 0);
                card.put("bindStatus", 1);
                card.put("status", 1);
                data.add("ywStoredCards", card);
                card = data.first("ywStoredCards", "storedCardCode", card.get("storedCardCode"));
            }
        }
        card.put("balance", new BigDecimal(String.valueOf(card.get("balance"))).add(BigDecimal.valueOf(r.getRechargeAmount())));
        YwRechargeRecordInfoResponseVo vo = new YwRechargeRecordInfoResponseVo();
        vo.setStoredCardCode((String) card.get("storedCardCode"));
        return new ResponseData<>(vo);
    }
}
