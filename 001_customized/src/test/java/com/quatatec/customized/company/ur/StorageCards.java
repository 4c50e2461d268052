package com.quatatec.customized.company.ur;

import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/** Fresh members (stand-in records) and sign-in tokens for the storage card tests. */
final class StorageCards {

    private StorageCards() {
    }

    /** A brand no other run has used, so that lists of the brand hold only this test's cards. */
    static long freshBrand() {
        // Ids run from 1,000,000 to 999,999,999, well away from small fixed brand ids.
        return ThreadLocalRandom.current().nextLong(1_000_000L, 1_000_000_000L);
    }

    /** Adds a member of company 1 and the brand; returns its record (memberCode, cardNo, mobile, name). */
    static Map<String, Object> member(StandInData data, long brandId) {
        // One zero-padded eight-digit key is shared by code, card and mobile. The mobile is "139"
        // + key (11 digits), so the tests' password is the key's last six digits.
        String key = String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000));
        Map<String, Object> m = new HashMap<>();
        m.put("memberCode", "SM" + brandId + key);
        m.put("cardNo", "SV" + brandId + key);
        m.put("mobile", "139" + key);
        m.put("name", "Member " + key);
        m.put("gender", "1");
        // The card lookup reports this level code as cardTypeID.
        m.put("levelCode", "UR000031");
        m.put("levelName", "普通会员");
        m.put("sysCompanyId", 1);
        m.put("brandId", brandId);
        data.add("members", m);
        return m;
    }

    static String token(long brandId) {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(7L);
        account.setSysCompanyId(1L);
        account.setBrandId(brandId);
        account.setName("operator");
        return JWTUtil.sign(account, 600_000L);
    }
}
