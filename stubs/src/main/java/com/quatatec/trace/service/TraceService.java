// Stand-in for the tracing library: the trace id of the current request (MDC "traceId"), or a new one.
package com.quatatec.trace.service;

import org.slf4j.MDC;
import org.springframework.stereotype.Service;

import java.util.UUID;

@Service
public class TraceService {

    public String trace() {
        String traceId = MDC.get("traceId");
        return traceId != null ? traceId : UUID.randomUUID().toString().replace("-", "");
    }
}
