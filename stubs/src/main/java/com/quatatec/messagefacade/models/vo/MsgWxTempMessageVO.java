// Stand-in: WeChat template text of the message service.
package com.quatatec.messagefacade.models.vo;

import lombok.Data;

@Data
public class MsgWxTempMessageVO {
    private String title;
    private String tail;
}
