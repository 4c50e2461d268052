// Stand-in for the centerstage service's company interface; implemented by com.quatatec.standin.CenterstageStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.utils.responseinfo.ResponseData;

public interface CompanyServiceRpc {

    ResponseData<Long> getIdByCode(String companyCode);
}
