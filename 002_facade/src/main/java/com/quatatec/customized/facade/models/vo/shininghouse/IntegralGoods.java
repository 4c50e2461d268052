/*
 * Serializable value object holding one goods record with its SKU and classify lists, plus a few
 * extra fields for display.
 */
package com.quatatec.customized.facade.models.vo.shininghouse;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so the nested
 * lists also take part in equality and string output.
 */
@Data

public class IntegralGoods implements Serializable {

    private Integer id;
    private Integer merchantId;
    private String goodsNo;
    private String goodsName;
    private Boolean shelf;
    private String classifyId;
    private String coverImg;
    private String bannerImgPaths;
    private Boolean hot;
    private Integer sort;
    private String goodsDetails;
    private Long price;
    private Date upperShelfTime;
    private Date lowerShelfTime;
    private Integer restrictedNum;
    private Integer actualSales;
    private String distributionMode;
    private String exchangeInstructions;
    private Date gmtCreate;
    private Date gmtModified;
    private Boolean valid;
    private Integer memberScope;
    private String storeWhiteList;
    private String memberLevelNames;
    /**
     * Lombok setters store the given list reference without copying it.
     */
    private List<IntegralGoodsSku> skus;
    private List<IntegralClassify> classifyList;

    //虚拟字段
    private Integer totalStock;

    /**
     * This is a separate string field beside upperShelfTime, and nothing here keeps the two in
     * step.
     */
    private String upperShelfTimeStr;

    private String shelfName;

}
