// Stand-in for the center-stage library's time helper.
package com.quatatec.centerstageservice.utils;

import java.util.Date;

public class TimeUtils {

    public static Date getNowTime() {
        return new Date();
    }
}
