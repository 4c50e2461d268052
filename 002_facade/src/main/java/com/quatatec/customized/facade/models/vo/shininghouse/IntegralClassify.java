/*
 * A serializable type with no fields of its own; @Data gives it only a no-argument constructor,
 * toString, equals and hashCode.
 */
package com.quatatec.customized.facade.models.vo.shininghouse;

import lombok.Data;

import java.io.Serializable;

@Data
public class IntegralClassify implements Serializable {

    private static final long serialVersionUID = 1L;
}
