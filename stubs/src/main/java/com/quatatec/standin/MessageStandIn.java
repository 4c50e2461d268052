// Stand-in for the message service (SMS, WeChat template and applet subscribe messages): templates come from the smsTemplates and wxTemplates records of StandInData; sent messages are kept as sentMessages records.
package com.quatatec.standin;

import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagebase.model.vo.StandardTemplateResponseVO;
import com.quatatec.messagebase.model.vo.StandardTemplateVo;
import com.quatatec.messagefacade.interfaces.StandardMessageSmsFeign;
import com.quatatec.messagefacade.interfaces.TemplateMessageServiceFeign;
import com.quatatec.messagefacade.interfaces.WeChatAppletSubscribeMessageServiceFeign;
import com.quatatec.messagefacade.models.vo.GenMessageVO;
import com.quatatec.messagefacade.models.vo.MsgWxTempMessageVO;
import com.quatatec.messagefacade.models.vo.SubscribeMessageVO;
import com.quatatec.messagefacade.models.vo.subscribe.RechargeBalanceChangeMessageVO;
import com.quatatec.messagefacade.models.vo.subscribe.RechargeBalanceUseMessageVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.Map;

@Component
public class MessageStandIn implements StandardMessageSmsFeign, TemplateMessageServiceFeign, WeChatAppletSubscribeMessageServiceFeign {

    private static final int FAILED = 1;

    private final StandInData data;

    public MessageStandIn(StandInData data) {
        this.data = data;
    }

    private <T> ResponseData<T> sent(String channel, String to, Object content) {
        if (to == null || to.isEmpty()) {
            return new ResponseData<>(FAILED, "no recipient");
        }
        Map<String, Object> r = new HashMap<>();
        r.put("channel", channel);
        r.put("to", to);
        r.put("content", String.valueOf(content));
        data.add("sentMessages", r);
        return new ResponseData<>();
    }

    @Override
    public ResponseData sendSingleMessageImmediately(StandardMessageVo vo) {
        return sent("sms", vo.getPhone(), vo.getMsgContent() != null ? vo.getMsgContent() : vo.getParamMap());
    }

    @Override
    public ResponseData sendSingleMessage(StandardMessageVo vo) {
        return sendSingleMessageImmediately(vo);
    }

    @Override
    public ResponseData<MsgWxTempMessageVO> getTemplateByTemType(StandardTemplateVo vo) {
        Map<String, Object> r = data.first("wxTemplates", "templateType", vo.getTemplateType());
        return r == null ? new ResponseData<>(FAILED, "template not found") : new ResponseData<>(data.as(r, MsgWxTempMessageVO.class));
    }

    @Override
    public ResponseData<StandardTemplateResponseVO> getTemplateInfoByTempType(StandardTemplateVo vo) {
        Map<String, Object> r = data.first("smsTemplates", "templateType", vo.getTemplateType());
        return r == null ? new ResponseData<>(FAILED, "template not found") : new ResponseData<>(data.as(r, StandardTemplateResponseVO.class));
    }

    @Override
    public ResponseData sendOnlyWxGenTemplateMessage(GenMessageVO vo) {
        return sent("wx:" + vo.getTemplateType(), vo.getMemberCode(), vo.getMessagejo());
    }

    @Override
    public ResponseData<String> rechargeBalanceChange(SubscribeMessageVO<RechargeBalanceChangeMessageVO> vo) {
        return sent("subscribe:recharge", vo.getMessageInfo().getMemberCode(), vo.getMessageInfo());
    }

    @Override
    public ResponseData<String> rechargeBalanceUse(SubscribeMessageVO<RechargeBalanceUseMessageVO> vo) {
        return sent("subscribe:use", vo.getMessageInfo().getMemberCode(), vo.getMessageInfo());
    }
}
