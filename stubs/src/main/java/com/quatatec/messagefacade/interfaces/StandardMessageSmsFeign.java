// Stand-in for the message service's SMS interface; implemented by com.quatatec.standin.MessageStandIn.
package com.quatatec.messagefacade.interfaces;

import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagebase.model.vo.StandardTemplateResponseVO;
import com.quatatec.messagebase.model.vo.StandardTemplateVo;
import com.quatatec.messagefacade.models.vo.MsgWxTempMessageVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface StandardMessageSmsFeign {
    ResponseData sendSingleMessageImmediately(StandardMessageVo vo);

    ResponseData sendSingleMessage(StandardMessageVo vo);

    ResponseData<MsgWxTempMessageVO> getTemplateByTemType(StandardTemplateVo vo);

    ResponseData<StandardTemplateResponseVO> getTemplateInfoByTempType(StandardTemplateVo vo);
}
