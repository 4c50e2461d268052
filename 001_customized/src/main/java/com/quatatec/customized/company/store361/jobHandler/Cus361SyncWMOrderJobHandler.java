/*
 * Runs as an xxl-job handler that pushes orders through MbrOrderService with a freshly fetched API
 * token. Spring fills the static tokenUrl and authorization through the instance setters, and the
 * static token method then reads them. For each run, execute fetches a token, puts it in a Token
 * header map and parses the parameter. It then calls either the order-number retry or the typed
 * time-window sync. It reports the returned count as a success message.
 */
package com.quatatec.customized.company.store361.jobHandler;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.company.store361.service.MbrOrderService;
import com.quatatec.utils.commonutils.AsyncHttpUtil;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Pushes WM orders to the 361 SyncMemberConsume API. Param "type,startTime,endTime" (type 1, 2 or 3; the
 * times default to the last day) or "orderNo" for the orders whose push failed.
 */
@JobHandler("cus361SyncWMOrderJobHandler")
@Component
public class Cus361SyncWMOrderJobHandler extends IJobHandler {

    private static String tokenUrl;
    private static String authorization;

    @Autowired
    private MbrOrderService mbrOrderService;

    @Value("${cus361sync.tokenUrl}")
    public void setTokenUrl(String url) {
        tokenUrl = url;
    }

    /**
     * Spring joins the two properties with a colon. The setter then sends the Base64 of their
     * UTF-8 bytes in HTTP Basic form.
     */
    @Value("${cus361response.userName}:${cus361response.password}")
    public void setAuthorization(String userAndPassword) {
        authorization = "Basic " + Base64.getEncoder().encodeToString(userAndPassword.getBytes(StandardCharsets.UTF_8));
    }

    /** A fresh token of the 361 API. */
    public static String getSyncFrozenMembersLogsToken() {
        // The request body is the empty JSON object and the only extra header is Authorization. A
        // null response yields a null token instead of a parse error.
        String response = AsyncHttpUtil.doPost(tokenUrl, "{}", null, Collections.singletonMap("Authorization", authorization));
        return response == null ? null : JSONObject.parseObject(response).getString("Token");
    }

    @Override
    public ReturnT<String> execute(String param) throws Exception {
        Map<String, String> headers = new HashMap<>();
        // A null token is stored as is, because HashMap accepts null values, so the sync still
        // runs.
        headers.put("Token", getSyncFrozenMembersLogsToken());
        // A null parameter becomes the empty string. Splitting it gives one empty element, so p[0]
        // is "" and the sync path is taken.
        String[] p = (param == null ? "" : param).split(",");
        String now = DateUtil.format(new Date(), DateUtil.ymdhms);
        // 86,400,000 ms is 24 hours, so the default window is the last day up to now.
        String dayAgo = DateUtil.format(new Date(System.currentTimeMillis() - 86_400_000L), DateUtil.ymdhms);
        // Both times come from the parameter only when it has at least three parts. "1,S,E" syncs
        // type 1 from S to E, while "1" or "1,S" uses dayAgo to now.
        Integer synced = "orderNo".equals(p[0]) ? mbrOrderService.syncWMOrderByOrderNo(headers)
                : mbrOrderService.syncWMOrder(p[0], p.length > 2 ? p[1] : dayAgo, p.length > 2 ? p[2] : now, headers);
        // The code is always SUCCESS_CODE. A null count shows as "synced null".
        return new ReturnT<>(ReturnT.SUCCESS_CODE, "synced " + synced);
    }
}
