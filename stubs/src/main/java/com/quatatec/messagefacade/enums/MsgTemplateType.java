// Stand-in: message template types of the message service (not available here).
package com.quatatec.messagefacade.enums;

public enum MsgTemplateType {
    CHU_ZHI_GEN_WXTEMPLATE_MESSAGE, CONSUME_GEN_WXTEMPLATE_MESSAGE, RECHARGE_GIVE_BALANCE_MESSAGE,
    RECHARGE_GIVE_OVERDUE_MESSAGE, RECHARGE_RECEIVE_BALANCE_MESSAGE, RECHARGE_BALANCE_OVERDUE_MESSAGE;

    public String getCode() {
        return name();
    }
}
