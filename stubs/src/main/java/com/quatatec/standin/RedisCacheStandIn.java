// Stand-in for the platform's Redis cache service (IRedisCacheService).
package com.quatatec.standin;

import com.quatatec.redis.canal.service.IRedisCacheService;
import org.springframework.stereotype.Component;

@Component
public class RedisCacheStandIn implements IRedisCacheService {
}
