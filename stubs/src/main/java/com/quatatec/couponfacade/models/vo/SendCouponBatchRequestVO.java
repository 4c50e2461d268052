// Stand-in: batch coupon issue request of the coupon service (not available here).
package com.quatatec.couponfacade.models.vo;

import com.quatatec.members.facade.vo.MemberInfoSimpleVO;
import lombok.Data;

import java.util.List;

@Data
public class SendCouponBatchRequestVO {

    private List<MemberInfoSimpleVO> memberListManual;
}
