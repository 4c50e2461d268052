package com.quatatec.customized.common.constants;

import java.math.BigDecimal;

/**
 * Groups reuse the same numbers: 2 is RECHARGE, WAITING_RECEIVE and REFUND_REJECT. Compare a value
 * only with the group of its own column.
 */
public final class SysConstants {

    private SysConstants() {
    }

    // valid column
    public static final Boolean TABLE_VALID_EFFECTIVE = Boolean.TRUE;
    public static final Boolean TABLE_VALID_INVALID = Boolean.FALSE;

    // recharge card record type (1 order refund, 4 consume are written as literals)
    public static final Integer RECHARGE = 2;
    public static final Integer REFUND = 3;
    public static final Integer TRANSFER = 5;
    public static final Integer RECEIVE = 6;

    // recharge card record status (0 pending, 1 arrived)
    public static final Integer WAITING_RECEIVE = 2;
    public static final Integer RECEIVED = 3;
    public static final Integer EXPIRED = 4;
    public static final Integer CANCEL = 5;

    // daily transfer limit
    public static final BigDecimal TRANSFER_LIMIT = new BigDecimal("5000");

    // card_status / card_freeze (card_freeze 0 = frozen)
    public static final Integer RECHARGE_CARD_AVAILABLE = 1;
    public static final Integer RECHARGE_CARD_UNAVAILABLE = 0;
    /**
     * Both this and RECHARGE_CARD_UNAVAILABLE are 0, but they belong to different columns
     * (card_freeze and card_status).
     */
    public static final Integer RECHARGE_CARD_FREEZE = 0;

    // card_expired
    public static final Integer CARD_AVAILBLE = 1;
    public static final Integer CARD_EXPIRED = 0;

    // card refund record status (0 under review)
    public static final Integer REFUND_SUCCESS = 1;
    public static final Integer REFUND_REJECT = 2;

    // sys check: 0 = no audit configured; check status 1 wait, 3 passed, 4 rejected
    public static final Integer CHECK_UNNEED = 0;
    public static final Integer CHECK_STATUS_WAIT = 1;
    /**
     * Check status 2 has no constant in this group.
     */
    public static final Integer CHECK_STATUS_CHECKED = 3;
    public static final Integer CHECK_STATUS_REJECTED = 4;

    // batch task detail status
    public static final Integer INIT_VALUE = 0;
    public static final Integer ADD_SUCCESS = 1;
    public static final Integer ADD_FAILED = 2;
    public static final Integer AUDIT_REJECT = 3;
}
