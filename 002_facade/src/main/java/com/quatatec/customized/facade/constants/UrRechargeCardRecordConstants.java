/*
 * Holds key names for an invoice lock prefix and an invoice close switch for recharge cards.
 */
package com.quatatec.customized.facade.constants;

public class UrRechargeCardRecordConstants {
    public static final String UR_INVOICE_LOCK = "ur_invoice_lock:";

    public static final String UR_INVOICE_CLOSE_SWITCH = "ur_invoice_close_switch";
}
