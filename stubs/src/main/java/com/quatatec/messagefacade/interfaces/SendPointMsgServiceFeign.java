// Stand-in for the message service's points-message interface (injected by the points-expiry service, which calls nothing on it).
package com.quatatec.messagefacade.interfaces;

public interface SendPointMsgServiceFeign {
}
