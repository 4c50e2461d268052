package com.quatatec.customized.facade.models.vo;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 * 门店销售订单明细
 * </p>
 *
 */
@Data
public class CusSyncWMOrderDetailVo implements Serializable {

    /**
     * 订单明细表中的单据号
     */
    @JSONField(name="detail_record_code")
    private String detailRecordCode;

    /**
     * 此明细对应商品在POS系统中的编码(条形码、产品编码等)
     */
    @JSONField(name="goods_code")
    private String goodsCode;

    /**
     * 此明细对应商品的颜色编码 当按商品为单位时传'*'
     */
    @JSONField(name="color_code")
    private String colorCode;

    /**
     * 此明细对应商品的尺码编码或者尺码名称，当按商品为单位时传'*'
     */
    @JSONField(name="size_code")
    private String sizeCode;

    /**
     * 此明细对应商品的原价(吊牌价)
     */
    @JSONField(name="refer_price")
    private BigDecimal referPrice;

    /**
     * 商品的成交价，此价格将用来计算积分 计算方式为参与积分的金额/数量。
     */
    private BigDecimal price;

    /**
     * 有折扣率的情况， 商品的折扣率，例如 0.86,0.8,0.99… 无折扣率的情况， 商品的折扣额外规则：分百分比折扣，具体折扣额
     */
    private BigDecimal rebate;

    /**
     * 此明细中商品参与积分的总价 =（ 商品成交价 x 商品数量 ）
     */
    private BigDecimal money;

    /**
     * 商品数量(正数)
     */
    private Integer num;

    /**
     * 此明细中商品的实际成交金额，无折扣金额等方式；计算方式参考销售基本资料
     */
    @JSONField(name="real_price")
    private BigDecimal realPrice;

    /**
     * 同步到会员中心的哪些字段
     */
    private String source;

    /**
     * 扩展字段，保留
     */
    private String remark;

    /**
     * 明细状态
     */
    @JSONField(name="is_enable")
    private Integer isEnable;
}
