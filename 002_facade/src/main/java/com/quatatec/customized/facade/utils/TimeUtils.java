package com.quatatec.customized.facade.utils;

import java.util.Date;

public class TimeUtils {

    public static Date getNowDate() {
        return new Date();
    }
}
