// Stand-in for the core service's log of failed third-party syncs; implemented in memory by com.quatatec.standin.SysSyncThirdFailLogStandIn.
package com.quatatec.core.facade.interfaces;

import com.quatatec.core.facade.models.bo.SysSyncThirdFailLogAddRequest;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SysSyncThirdFailLogFeign {

    ResponseData<Boolean> add(SysSyncThirdFailLogAddRequest request);
}
