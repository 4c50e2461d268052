/*
 * Share material for one member. It has tenant ids, a trace id, a member code, a mini-program
 * share title, description and URL, a background image URL and a QR code string.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class MemberDistributionShareVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private Long traceId;
    private String memberCode;
    private String miniProgramShareTitle;
    private String miniProgramShareDescription;
    private String miniProgramShareUrl;
    private String backgroundUrl;
    private String qrCode;
}
