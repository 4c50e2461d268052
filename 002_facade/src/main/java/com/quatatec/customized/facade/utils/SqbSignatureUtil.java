/*
 * Verifies a signed request body and gives the caller a plain true or false.
 */
package com.quatatec.customized.facade.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class SqbSignatureUtil {
    /** Checks a SHA256withRSA signature (Base64 in authorization) of the body against a Base64 X.509 public key. */
    public static boolean validateSign(String body, String authorization, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            // The signer must have signed exactly these UTF-8 bytes, so any re-encoding or
            // whitespace change makes verification fail.
            signature.update(body.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(authorization));
        } catch (Exception e) {
            // Bad Base64, a malformed or non-RSA key, a null argument and a wrong signature all
            // end here as false.
            return false;
        }
    }
}
