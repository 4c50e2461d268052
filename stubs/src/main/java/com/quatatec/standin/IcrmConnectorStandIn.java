// Stand-in for the connector service's iCRM API (IcrmConnectorServiceFeign): answers from the icrmStores,
// icrmPrepaidCards and icrmPrepaidCardRecords records of StandInData.
package com.quatatec.standin;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.icrm.DistributorRequestVO;
import com.quatatec.connectorservice.entity.icrm.DistributorResponseVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardListResponseVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRecordListResponseVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRecordRequestVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRecordResponseVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardRequestVO;
import com.quatatec.connectorservice.entity.icrm.RechargeCardResponseVO;
import com.quatatec.connectorservice.entity.icrm.StoreResponseVO;
import com.quatatec.connectorservice.interfaces.rpc.IcrmConnectorServiceFeign;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class IcrmConnectorStandIn implements IcrmConnectorServiceFeign {

    private static final int NO_DATA = 100;

    private final StandInData data;

    public IcrmConnectorStandIn(StandInData data) {
        this.data = data;
    }

    private static <T> List<T> page(List<T> all, Integer num, Integer pageNum) {
        if (num == null || num <= 0) {
            return all;
        }
        int from = Math.min(all.size(), ((pageNum == null ? 1 : pageNum) - 1) * num);
        return all.subList(from, Math.min(all.size(), from + num));
    }

    private static Integer number(String text) {
        return text == null ? null : Integer.valueOf(text);
    }

    @Override
    public Result<StoreResponseVO> getDistributorList(DistributorRequestVO request) {
        if (request.getBrandId() == null) {
            return new Result<>(NO_DATA, "brandId is required", null);
        }
        List<DistributorResponseVO> all = data.find("icrmStores", "brandId", request.getBrandId()).stream()
                .map(r -> data.as(r, DistributorResponseVO.class)).collect(Collectors.toList());
        StoreResponseVO vo = new StoreResponseVO();
        vo.setCount(all.size());
        vo.setDistributorResponseVOList(page(all, number(request.getNum()), number(request.getPageNum())));
        return new Result<>(0, "success", vo);
    }

    @Override
    public Result<RechargeCardListResponseVO> getRechargeCard(RechargeCardRequestVO request) {
        List<RechargeCardResponseVO> cards = data.find("icrmPrepaidCards", "brandId", request.getBrandId()).stream()
                .filter(r -> request.getPrepaid_card_code() == null || request.getPrepaid_card_code().equals(r.get("prepaid_card_code")))
                .filter(r -> request.getData() == null || request.getData().equals(r.get("cardNo")))
                .map(r -> data.as(r, RechargeCardResponseVO.class)).collect(Collectors.toList());
        if (cards.isEmpty()) {
            return new Result<>(NO_DATA, "no prepaid card", null);
        }
        RechargeCardListResponseVO vo = new RechargeCardListResponseVO();
        vo.setRechargeCardResponseVOList(page(cards, request.getPageSize(), request.getPageNum()));
        return new Result<>(0, "success", vo);
    }

    @Override
    public Result<RechargeCardRecordListResponseVO> getRechargeCardRecord(RechargeCardRecordRequestVO request) {
        Map<String, Object> card = data.first("icrmPrepaidCards", "brandId", request.getBrandId(), "prepaid_card_code", request.getPrepaid_card_code());
        if (card == null) {
            return new Result<>(NO_DATA, "no prepaid card " + request.getPrepaid_card_code(), null);
        }
        List<RechargeCardRecordResponseVO> all = data.find("icrmPrepaidCardRecords", "pcode", request.getPrepaid_card_code()).stream()
                .map(r -> data.as(r, RechargeCardRecordResponseVO.class)).collect(Collectors.toList());
        int num = request.getNum() == null || request.getNum() <= 0 ? Math.max(all.size(), 1) : request.getNum();
        int pageNum = request.getPageNum() == null ? 1 : request.getPageNum();
        RechargeCardRecordListResponseVO vo = new RechargeCardRecordListResponseVO();
        vo.setRechargeCardRecordResponseVOList(page(all, num, pageNum));
        vo.setCount(all.size());
        vo.setNum(num);
        vo.setPageNum(pageNum);
        vo.setCountPage((all.size() + num - 1) / num);
        return new Result<>(0, "success", vo);
    }
}
