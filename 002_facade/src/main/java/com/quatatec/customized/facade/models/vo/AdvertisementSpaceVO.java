/*
 * Describes one advertising slot: its region, image and share flag, and the jump target, given
 * either as a URL or as an applet type, related id and app id.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class AdvertisementSpaceVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer regionType;
    private Integer imageShare;
    private Integer appletType;
    private Long appletJumpRelatedId;
    private String imageUrl;
    private String jumpUrl;
    private String appId;
}
