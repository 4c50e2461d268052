// Stand-in for the members service (member search, card numbers, orders): works on the members and orders records of StandInData.
package com.quatatec.standin;

import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.service.api.CardGenerateApiService;
import com.quatatec.members.facade.service.api.MemberOrderApiService;
import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelResponseVo;
import com.quatatec.members.facade.vo.CardGenerateVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

@Component
public class MembersStandIn implements CardGenerateApiService, MemberOrderApiService, UrMemberApiService {

    private static final int FAILED = 1;

    private final StandInData data;
    private final AtomicLong cardSequence = new AtomicLong(System.currentTimeMillis());

    public MembersStandIn(StandInData data) {
        this.data = data;
    }

    /** Members of the company/brand matching the given member code, phone or card number (those not null). */
    private Map<String, Object> findMember(Long companyId, Long brandId, String memberCode, String phone, String cardNo) {
        return data.records("members").stream()
                .filter(r -> companyId == null || String.valueOf(companyId).equals(String.valueOf(r.get("sysCompanyId"))))
                .filter(r -> brandId == null || String.valueOf(brandId).equals(String.valueOf(r.get("brandId"))))
                .filter(r -> memberCode == null || memberCode.equals(r.get("memberCode")))
                .filter(r -> phone == null || phone.equals(r.get("mobile")))
                .filter(r -> cardNo == null || cardNo.equals(r.get("cardNo")))
                .findFirst().orElse(null);
    }

    @Override
    public ResponseData<List<String>> generateCardNo(CardGenerateVO vo) {
        long mod = (long) Math.pow(10, vo.getPrecision());
        String no = String.format("%0" + vo.getPrecision() + "d", cardSequence.incrementAndGet() % mod);
        List<String> list = new ArrayList<>();
        list.add(no);
        return new ResponseData<>(list);
    }

    @Override
    public ResponseData<OrderModel> queryOrderInfo(OrderModel model) {
        Map<String, Object> r = data.first("orders", "orderNo", model.getOrderNo());
        return r == null ? new ResponseData<>(FAILED, "order not found") : new ResponseData<>(data.as(r, OrderModel.class));
    }

    @Override
    public ResponseData<PageInfo<MembersEsResponseVo>> getMembersListPageable(MembersEsRequestVo vo) {
        List<MembersEsResponseVo> all = data.records("members").stream()
                .filter(r -> vo.getSysCompanyId() == null || String.valueOf(vo.getSysCompanyId()).equals(String.valueOf(r.get("sysCompanyId"))))
                .filter(r -> vo.getBrandId() == null || String.valueOf(vo.getBrandId()).equals(String.valueOf(r.get("brandId"))))
                .filter(r -> vo.getName() == null || vo.getName().isEmpty() || String.valueOf(r.get("name")).contains(vo.getName()))
                .filter(r -> vo.getPhone() == null || vo.getPhone().isEmpty() || vo.getPhone().equals(r.get("mobile")))
                .filter(r -> vo.getCardNo() == null || vo.getCardNo().isEmpty() || vo.getCardNo().equals(r.get("cardNo")))
                .filter(r -> vo.getMemberCodeList() == null || vo.getMemberCodeList().contains(r.get("memberCode")))
                .map(r -> {
                    MembersEsResponseVo m = data.as(r, MembersEsResponseVo.class);
                    m.setPhone((String) r.get("mobile"));
                    return m;
                }).collect(Collectors.toList());
        int size = vo.getPageSize() == null ? all.size() : vo.getPageSize();
        int num = vo.getPageNum() == null ? 1 : vo.getPageNum();
        PageInfo<MembersEsResponseVo> page = new PageInfo<>(all.stream().skip((long) (num - 1) * size).limit(size).collect(Collectors.toList()));
        page.setTotal(all.size());
        page.setPageNum(num);
        page.setPageSize(size);
        return new ResponseData<>(page);
    }

    @Override
    public ResponseData<SingleMembersInfoWithLevelResponseVo> getSingleMembersInfoWithLevel(SingleMembersInfoWithLevelRequestVo vo) {
        Map<String, Object> r = findMember(vo.getSysCompanyId(), vo.getBrandId(), vo.getMemberCode(), null, null);
        if (r == null) {
            return new ResponseData<>(FAILED, "member not found");
        }
        SingleMembersInfoWithLevelResponseVo m = data.as(r, SingleMembersInfoWithLevelResponseVo.class);
        m.setPhone((String) r.get("mobile"));
        return new ResponseData<>(m);
    }
}
