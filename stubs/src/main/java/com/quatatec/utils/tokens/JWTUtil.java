package com.quatatec.utils.tokens;

import com.auth0.jwt.JWTSigner;
import com.auth0.jwt.JWTVerifier;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.util.Map;

// Stand-in for the maker's JWT helper: HS256 tokens whose claims are the object's fields,
// secret from setting jwt.secret.
@Slf4j
@Component
public class JWTUtil {

    private static String secret;

    @Value("${jwt.secret}")
    public void setSecret(String value) {
        secret = value;
    }

    @SuppressWarnings("unchecked")
    public static String sign(Object object, long maxAgeMillis) {
        Map<String, Object> claims = JacksonUtil.MAPPER.convertValue(object, Map.class);
        claims.values().removeIf(v -> v == null);
        JWTSigner.Options options = new JWTSigner.Options().setExpirySeconds((int) (maxAgeMillis / 1000));
        return new JWTSigner(secret).sign(claims, options);
    }

    public static <T> T unsign(String jwt, Class<T> classT) {
        if (jwt == null || jwt.isEmpty()) {
            return null;
        }
        try {
            Map<String, Object> claims = new JWTVerifier(secret).verify(jwt);
            return JacksonUtil.MAPPER.convertValue(claims, classT);
        } catch (Exception e) {
            log.warn("invalid token: {}", e.toString());
            return null;
        }
    }
}
