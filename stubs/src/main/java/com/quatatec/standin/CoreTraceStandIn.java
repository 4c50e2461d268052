// Stand-in for the core service's traces (CoreTraceFeign): keeps each trace as a traces record of StandInData, ids counting up.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class CoreTraceStandIn implements CoreTraceFeign {

    private final StandInData data;

    public CoreTraceStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public synchronized ResponseData<Long> insertTrace(TracePO tracePO) {
        tracePO.setTraceId(data.records("traces").size() + 1L);
        data.add("traces", new ObjectMapper().convertValue(tracePO, Map.class));
        return new ResponseData<>(tracePO.getTraceId());
    }
}
