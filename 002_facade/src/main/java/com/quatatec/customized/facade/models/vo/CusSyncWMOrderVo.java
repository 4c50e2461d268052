/*
 * Carries one order-sync request: the header fields of a consumption record, plus its detail lines
 * under the ConsumeDetails key. Lombok's @Data generates the accessors, equals, hashCode and
 * toString. fastjson's @JSONField sets the snake_case JSON keys, and Jackson's @JsonFormat fixes
 * the date text in the Asia/Shanghai zone.
 */
package com.quatatec.customized.facade.models.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 定制订单同步请求参数
 */
@Data
public class CusSyncWMOrderVo implements Serializable{

    @JSONField(name = "record_code")
    private String recordCode;
    @JSONField(name = "consume_type")
    private Integer consumeType;
    @JSONField(name = "org_code")
    private String orgCode;
    @JSONField(name = "shop_code")
    private String shopCode;
    private String integral;
    @JSONField(name = "record_time")
    @JsonFormat(pattern = "yyyy-MM-dd 00:00:00",locale = "zh",timezone="Asia/Shanghai")
    private Date recordTime;
    @JSONField(name = "real_money")
    private BigDecimal realMoney;
    @JSONField(name = "change_money")
    private BigDecimal changeMoney;
    @JSONField(name = "order_time")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",locale = "zh",timezone = "Asia/Shanghai")
    private Date orderTime;
    @JSONField(name = "customer_code")
    private String customerCode;
    @JSONField(name = "vip_code")
    private String vipCode;
    @JSONField(name = "source")
    private String source;
    @JSONField(name = "rebate")
    private String rebate;
    @JSONField(name = "customer_name")
    private String customerName;
    @JSONField(name = "is_add_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",locale = "zh",timezone = "Asia/Shanghai")
    private Date isAddTime;
    @JSONField(name = "remark")
    private String remark;
    @JSONField(name = "source_type")
    private Integer sourceType;
    @JSONField(name = "ConsumeDetails")
    private List<CusSyncWMOrderDetailVo> cusSyncWMOrderDetailVoList;


}
