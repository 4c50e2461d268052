// Stand-in for the core service's trace interface; implemented by com.quatatec.standin.CoreTraceStandIn.
package com.quatatec.core.facade.interfaces;

import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface CoreTraceFeign {

    ResponseData<Long> insertTrace(TracePO tracePO);
}
