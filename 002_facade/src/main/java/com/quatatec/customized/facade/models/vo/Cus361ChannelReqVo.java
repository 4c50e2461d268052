/*
 * Request for a franchisee query that filters by company id, a code-or-name text and a list of
 * corporate codes, and also carries a page number and a page size. Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
* @desc:加盟商接口请求
**/
@Data
public class Cus361ChannelReqVo implements Serializable {

    /**
     * Fixes the version of the serialized form; changing this value makes instances serialized
     * earlier fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 780189384005204525L;

    @ApiModelProperty(value = "企业id", name = "sysCompanyId", required = false)
    private Long sysCompanyId;

    @ApiModelProperty(value = "加盟商code或者name条件" , name = "channelCodeOrName", required = false)
    private String channelCodeOrName;

    @ApiModelProperty(value = "加盟商code集合(线下组织code)" , name = "corpCodeList", required = false)
    private List<String> corpCodeList;

    @ApiModelProperty(value = "当前页数" , name = "pageNumber", required = false)
    private Integer pageNumber;

    @ApiModelProperty(value = "页面大小" , name = "pageSize", required = false)
    private Integer pageSize;
}
