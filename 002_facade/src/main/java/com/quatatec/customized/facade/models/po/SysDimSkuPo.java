package com.quatatec.customized.facade.models.po;

import lombok.Data;

/** A SKU of the dimension table (SysDimSkuPoMapper; no statement of it is called). */
@Data
public class SysDimSkuPo {
}
