// Stand-in for the core service's log of failed third-party syncs (SysSyncThirdFailLogFeign): adds syncThirdFailLogs records to StandInData.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.core.facade.interfaces.SysSyncThirdFailLogFeign;
import com.quatatec.core.facade.models.bo.SysSyncThirdFailLogAddRequest;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class SysSyncThirdFailLogStandIn implements SysSyncThirdFailLogFeign {

    private final StandInData data;

    public SysSyncThirdFailLogStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResponseData<Boolean> add(SysSyncThirdFailLogAddRequest request) {
        data.add("syncThirdFailLogs", new ObjectMapper().convertValue(request, Map.class));
        return new ResponseData<>(true);
    }
}
