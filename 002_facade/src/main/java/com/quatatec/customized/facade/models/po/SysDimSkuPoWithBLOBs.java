package com.quatatec.customized.facade.models.po;

/** A SKU with its large columns (SysDimSkuPoMapper; no statement of it is called). */
public class SysDimSkuPoWithBLOBs extends SysDimSkuPo {
}
