package com.quatatec.customized.company.standard;

import com.quatatec.centerstageservice.models.vo.SysAccountVo;
import com.quatatec.centerstageservice.rpc.SysAccountServiceRpc;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import java.lang.reflect.Proxy;

/**
 * Tests only, until the storage-card service (another area) is in the build: its account masking setting, which the
 * distribution jobs read, as that service reads it. Backs off as soon as the real StorageCardService bean exists.
 */
@Configuration
public class StorageCardServiceFallback {

    @Bean
    @ConditionalOnMissingBean(StorageCardService.class)
    StorageCardService storageCardService(SysAccountServiceRpc sysAccountServiceRpc) {
        return (StorageCardService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{StorageCardService.class}, (p, m, a) -> {
            if (!m.getName().equals("getMemberDataDesensitizeByAccountConfig")) {
                throw new UnsupportedOperationException(m.getName());
            }
            ResponseData<SysAccountVo> account = a[0] == null ? null : sysAccountServiceRpc.getByAccountId((Long) a[0]);
            return account != null && account.getData() != null && Boolean.TRUE.equals(account.getData().getMemberDataDesensitize());
        });
    }
}
