/*
 * A card style code with its image URL. Lombok adds a builder and both a no-argument and an
 * all-argument constructor on top of the data accessors.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrRechargeCardStyleVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String styleCode;
    private String imgUrl;
}
