// Stand-in for the message service's applet subscribe interface; implemented by com.quatatec.standin.MessageStandIn.
package com.quatatec.messagefacade.interfaces;

import com.quatatec.messagefacade.models.vo.SubscribeMessageVO;
import com.quatatec.messagefacade.models.vo.subscribe.RechargeBalanceChangeMessageVO;
import com.quatatec.messagefacade.models.vo.subscribe.RechargeBalanceUseMessageVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface WeChatAppletSubscribeMessageServiceFeign {
    ResponseData<String> rechargeBalanceChange(SubscribeMessageVO<RechargeBalanceChangeMessageVO> vo);

    ResponseData<String> rechargeBalanceUse(SubscribeMessageVO<RechargeBalanceUseMessageVO> vo);
}
