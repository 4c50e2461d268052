/*
 * Filter and paging for distributor lists. It has tenant ids, a sort direction flag and sort key,
 * a status code, and free-text conditions for the back office and the applet. It also has two name
 * and phone pairs, operate and bind time windows held as strings, and a list of service store ids.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class DistributionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pageNumber;
    private Integer pageSize;
    private Long sysCompanyId;
    private Long brandId;
    private Boolean isDesc;
    private String orderType;
    private Integer distributionStatus;
    private String condition;
    /**
     * All time bounds are plain strings; this class does not parse or check their format.
     */
    private String startTime;
    private String endTime;
    private String operateStartTime;
    private String operateEndTime;
    private String bindStartTime;
    private String bindEndTime;
    private String conditionApplet;
    private String name;
    private String phone;
    private String cName;
    private String cPhone;
    private List<Long> serviceStoreIds;
}
