// Stand-in for the message service's WeChat template interface; implemented by com.quatatec.standin.MessageStandIn.
package com.quatatec.messagefacade.interfaces;

import com.quatatec.messagefacade.models.vo.GenMessageVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface TemplateMessageServiceFeign {
    ResponseData sendOnlyWxGenTemplateMessage(GenMessageVO vo);
}
