package com.quatatec.customized.company.shininghouse.util;

import com.quatatec.customized.common.utils.SpringContextHolder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ERP's message envelope: AES (ECB, PKCS5 padding) under a key shared with the ERP, as Base64 text. Requests and
 * replies have their own keys (settings shininghouse.erp.requestKey / responseKey).
 */
public class CodeCUntil {

    /**
     * Read once, when the class is first loaded, so the context must be up by then. Later changes
     * to the setting aren't seen.
     */
    public static final String REQUEST_KEY = SpringContextHolder.getApplicationContext().getEnvironment().getProperty("shininghouse.erp.requestKey");

    public static final String RESPONSE_KEY = SpringContextHolder.getApplicationContext().getEnvironment().getProperty("shininghouse.erp.responseKey");

    public static String encodevalue(String key, String value) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decodeValue(String key, String value) throws Exception {
        // Surrounding whitespace is trimmed before decoding, because the Base64 decoder rejects
        // it.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(value.trim())), StandardCharsets.UTF_8);
    }

    /**
     * A new Cipher on each call, because Cipher instances aren't thread-safe.
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes in UTF-8, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
