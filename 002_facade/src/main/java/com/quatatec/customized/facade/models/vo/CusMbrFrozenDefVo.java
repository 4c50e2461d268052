/*
 * Adds no fields or annotations and inherits everything from CusMbrFrozenDefPo.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusMbrFrozenDefPo;

public class CusMbrFrozenDefVo extends CusMbrFrozenDefPo {
}
