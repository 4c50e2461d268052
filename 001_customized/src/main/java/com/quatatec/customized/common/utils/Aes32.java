package com.quatatec.customized.common.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * AES (ECB, PKCS5 padding, Base64 text) of the card passwords, keyed by the setting {@code aes32.key}
 * (16, 24 or 32 characters). Deterministic, so an encrypted password can be compared with a stored one.
 * Both methods return null when the text can't be handled.
 */
@Component
public class Aes32 {

    /**
     * Static so the static methods can read it. Spring sets it when it creates the bean, and it is
     * null until then.
     */
    private static volatile String key;

    @Value("${aes32.key}")
    public void setKey(String value) {
        key = value;
    }

    /**
     * A new Cipher on each call, because Cipher instances aren't thread-safe.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    /**
     * Null text also ends in the catch and gives null.
     */
    public static String Encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives null for bad Base64, a wrong key or bad padding.
     */
    public static String Decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
