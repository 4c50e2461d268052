package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * One case of the first medical-record service's case list.
 */
@Data
public class MemberCaseVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String visitDate;
}
