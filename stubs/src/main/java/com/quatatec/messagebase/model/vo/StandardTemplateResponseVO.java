// Stand-in: SMS template of the message service.
package com.quatatec.messagebase.model.vo;

import lombok.Data;

@Data
public class StandardTemplateResponseVO {
    private String templateCodeCn;
    private String templateCodeIntl;
    private String content;
}
