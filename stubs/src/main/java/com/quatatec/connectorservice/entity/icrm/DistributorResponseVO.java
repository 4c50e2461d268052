// Stand-in: iCRM store (distributor code, zip code, store code) of the connector service (not available here).
package com.quatatec.connectorservice.entity.icrm;

import lombok.Data;

@Data
public class DistributorResponseVO {
    private String distributor_code;
    private String zipcode;
    private String store_code;
}
