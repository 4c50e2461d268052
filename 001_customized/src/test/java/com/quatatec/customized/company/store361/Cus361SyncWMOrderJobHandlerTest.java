/*
 * Runs the cus361SyncWMOrderJobHandler xxl-job handler directly over WM orders inserted with
 * JdbcTemplate. It then checks which orders reached cus361Consumes in StandInData and which were
 * logged to cus_sync_wm_order_log. The handler is run first over a time window and then in its
 * orderNo mode, which pushes the logged order again.
 */
package com.quatatec.customized.company.store361;

import com.quatatec.customized.ServiceTest;
import com.quatatec.standin.StandInData;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** WM orders pushed to the 361 SyncMemberConsume API by the xxl-job handler. */
@ServiceTest
class Cus361SyncWMOrderJobHandlerTest {

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StandInData standInData;

    /**
     * Each order belongs to store S361A and gets one detail line. The refused order differs only
     * in its empty vip code.
     */
    private void order(String code, String vip, String time) {
        jdbc.update("insert into cus_mbr_order (record_code, consume_type, shop_code, vip_code, real_money, rebate, order_time) values (?, 1, 'S361A', ?, 90, '0.9', ?)",
                code, vip, time);
        jdbc.update("insert into cus_mbr_order_detail (record_code, goods_code, refer_price, num) values (?, 'G1', 100, 1)", code);
    }

    @Test
    void ordersOfTheWindowArePushedAndRefusedOnesLoggedAndPushedAgain() throws Exception {
        long n = System.nanoTime() % 100_000_000L;
        // Clock-derived time of day, so each run has its own window. For example, n = 100000 gives
        // hour 100000 % 24 = 16, minute 4166 % 60 = 26 and second 69 % 60 = 9, so 16:26:09.
        String time = String.format("2001-01-01 %02d:%02d:%02d", n % 24, n / 24 % 60, n / 1440 % 60);
        String good = "WM" + n, bad = "WMX" + n;
        order(good, "V1", time);
        order(bad, "", time);
        // The parameter is 1, the window start and the window end. The end is the same second plus
        // .5, so only orders at that second fall in the window.
        ReturnT<String> result = XxlJobExecutor.loadJobHandler("cus361SyncWMOrderJobHandler").execute("1," + time + "," + time + ".5");
        // The message counts both orders in the window, the refused one included.
        assertEquals("synced 2", result.getMsg());
        assertNotNull(standInData.first("cus361Consumes", "record_code", good, "vip_code", "V1"));
        String logs = "select count(*) from cus_sync_wm_order_log where order_no = ?";
        // Only the refused order gets a log row; the accepted one is in cus361Consumes with its
        // vip code.
        assertEquals(1, jdbc.queryForObject(logs, Integer.class, bad));
        assertEquals(0, jdbc.queryForObject(logs, Integer.class, good));

        // In orderNo mode the logged order is pushed again and fails again, adding a second log
        // row. The accepted order is not sent a second time.
        XxlJobExecutor.loadJobHandler("cus361SyncWMOrderJobHandler").execute("orderNo");
        assertEquals(2, jdbc.queryForObject(logs, Integer.class, bad));
        assertEquals(1, standInData.find("cus361Consumes", "record_code", good).size());
    }
}
