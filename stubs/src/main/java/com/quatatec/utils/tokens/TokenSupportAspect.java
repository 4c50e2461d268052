// Stand-in for the maker's member-token support on @TokenSupport endpoints: the member token (header "token", an
// HS256 JWT like stageToken whose claims are the member's fields) must be valid and of the annotation's company;
// its claims and the company id (companyId) then fill the same-named fields of the request body.
package com.quatatec.utils.tokens;

import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import java.lang.annotation.Annotation;
import java.util.Map;

@Aspect
@Component
public class TokenSupportAspect {

    private final Environment environment;

    public TokenSupportAspect(Environment environment) {
        this.environment = environment;
    }

    @Around("@annotation(tokenSupport)")
    public Object fill(ProceedingJoinPoint point, TokenSupport tokenSupport) throws Throwable {
        String token = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getHeader("token");
        Map<String, Object> member = JWTUtil.unsign(token, Map.class);
        String companyId = environment.resolvePlaceholders(tokenSupport.sysCompanyId());
        if (member == null || member.get("memberCode") == null
                || member.get("sysCompanyId") != null && !companyId.equals(String.valueOf(member.get("sysCompanyId")))) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "会员token无效");
        }
        member.put("companyId", companyId);
        Annotation[][] annotations = ((MethodSignature) point.getSignature()).getMethod().getParameterAnnotations();
        Object[] args = point.getArgs();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof RequestBody && args[i] != null) {
                    BeanWrapper body = PropertyAccessorFactory.forBeanPropertyAccess(args[i]);
                    member.forEach((name, value) -> {
                        if (body.isWritableProperty(name)) {
                            body.setPropertyValue(name, value);
                        }
                    });
                }
            }
        }
        return point.proceed(args);
    }
}
