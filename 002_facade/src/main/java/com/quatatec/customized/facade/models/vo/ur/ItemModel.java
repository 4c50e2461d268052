/*
 * Describes one receipt line for invoicing, with both its discounted and its original unit price.
 * Its type marks a normal or a negative (return) invoice line, and for returns the three return_
 * fields point back to the original receipt's store, register and receipt number.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

/**
 * Quantities and prices are kept as strings, so no numeric checks apply in this class.
 */
@Data
public class ItemModel {

    /**
     *  商品编码
     *
     */
   private   String   item_code;

    /**
     *  商品名称
     *
     */
    private  String   item_desc;

    /**
     *  商品种类
     *
     */
    private  String   category;

    /**
     *  商品规格
     *
     */
    private  String   specification;

    /**
     *  商品计量单位,无值填""
     *
     */
    private  String   unit;

    /**
     *  商品数量
     *
     */
    private   String  item_qty;

    /**
     * 商品折扣后单价
     */
    private   String  item_price;

    /**
     * 商品原价（即销售单价）
     */
    private   String  sales_price;

    /**
     *  类型, "INVOICED" (正常发票)  "RETURN"  (负发票)
     */
    private   String   type;

    /**
     * 原始发票对应的退货门店SN
     */
    private   String  return_store_sn;

    /**
     * 原始发票对应的退货收银机
     */
    private   String  return_workstation_sn;

    /**
     * 原始发票对应的退货小票单号
     */
    private   String  return_check_sn;

    public ItemModel() {
    }
}
