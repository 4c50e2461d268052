/*
 * Holds only the member code for a stored-value card lookup.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class MiniQueryStorageRequestVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberCode;
}
