/*
 * Holds plain int constants with no behaviour. The per-member results run from 0 (no need) through
 * 1 (fail) to 2 (success), and the plan states run from wait (1) through executing (2) and
 * complete (3) to prohibit (4). The last two fields are the page sizes 100 and 1000.
 */
package com.quatatec.customized.common.constants;

/**
 * Points-expiry (integral reset) plans: per-member results, plan states, counter step and page sizes.
 */
public class MbrIntegralResetConstants {

    public static final int INTEGRAL_STATE_NONEED = 0;
    public static final int INTEGRAL_STATE_FAIL = 1;
    public static final int INTEGRAL_STATE_SUCCESS = 2;

    public static final int PERFORM_STATE_WAIT = 1;
    public static final int PERFORM_STATE_EXECUTING = 2;
    public static final int PERFORM_STATE_COMPLETE = 3;
    public static final int PERFORM_STATE_PROHIBIT = 4;

    public static final int EXEC_NUMBER = 1;
    public static final int PERFORM_NUMBER = 0;

    public static final int pageOneHundred = 100;
    public static final int pageOneThousand = 1000;
}
