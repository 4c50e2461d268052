// Stand-in for the message service's points-message interface (SendPointMsgServiceFeign), which has no members called.
package com.quatatec.standin;

import com.quatatec.messagefacade.interfaces.SendPointMsgServiceFeign;
import org.springframework.stereotype.Component;

@Component
public class SendPointMsgStandIn implements SendPointMsgServiceFeign {
}
