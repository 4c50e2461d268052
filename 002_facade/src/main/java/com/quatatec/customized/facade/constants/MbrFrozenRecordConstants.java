/*
 * Shared integer codes for the whitelist and status flags of member frozen records, plus the key
 * name used for automatic freezing.
 */
package com.quatatec.customized.facade.constants;

public class MbrFrozenRecordConstants {

    public static final Integer WHITELIST_N = 1;

    public static final Integer WHITELIST_Y = 2;

    public static final Integer STATUS_N = 1;

    public static final Integer STATUS_Y = 2;

    public static final String MBR_AUTO_FROZEN_KEY = "MBR_AUTO_FROZEN_KEY";
}
