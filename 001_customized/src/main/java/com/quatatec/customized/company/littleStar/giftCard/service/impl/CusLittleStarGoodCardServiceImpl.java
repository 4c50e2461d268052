/*
 * Records a physical-card order and forwards it to the offline system as a single retail order,
 * all inside one transaction. The company and brand codes are resolved to ids first; then the
 * order row is inserted, and the offline request is built from the same input and pushed. The
 * order item is stored whole as JSON, and it also becomes the only line of the offline order.
 */
package com.quatatec.customized.company.littleStar.giftCard.service.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.OrderItemVO;
import com.quatatec.connectorservice.entity.common.SingleRetailAddRequestVO;
import com.quatatec.connectorservice.interfaces.rpc.OutOfConnectServiceFeign;
import com.quatatec.customized.company.littleStar.giftCard.model.CompanyBrandBO;
import com.quatatec.customized.company.littleStar.giftCard.service.CompanyBrandService;
import com.quatatec.customized.company.littleStar.giftCard.service.CusLittleStarGoodCardService;
import com.quatatec.customized.facade.models.po.CusLittleStarGoodCardEntityPO;
import com.quatatec.customized.facade.models.vo.CusLittleStarGoodsCardCreateData;
import com.quatatec.customized.facade.models.vo.CusLittleStarGoodsCardCreateDataOrderItem;
import com.quatatec.customized.mappers.CusLittleStarGoodCardEntityPOMapper;
import com.quatatec.trace.service.TraceService;

import java.util.Collections;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Description:  英式实物卡相关服务 服务层
 */
@Service
public class CusLittleStarGoodCardServiceImpl implements CusLittleStarGoodCardService {

    private static final Logger log = LoggerFactory.getLogger(CusLittleStarGoodCardServiceImpl.class);

    @Autowired
    private CusLittleStarGoodCardEntityPOMapper cusLittleStarGoodCardEntityPOMapper;
    @Autowired
    private OutOfConnectServiceFeign outOfConnectServiceFeign;
    @Autowired
    private TraceService traceService;
    @Autowired
    private CompanyBrandService companyBrandService;

    @Override
    @Transactional
    public void create(CusLittleStarGoodsCardCreateData data) {
        // Throws before the insert if either code cannot be resolved, so no row is written.
        CompanyBrandBO companyBrand = companyBrandService.getCompanyBrand(data.getCompanyCode(), data.getBrandCode());
        // The order item is required; a null item fails when building the offline request, which
        // rolls back the row already inserted.
        CusLittleStarGoodsCardCreateDataOrderItem order_item = data.getOrder_item();
        // The local orderId is the current epoch time in milliseconds as a string, and the
        // incoming trade number is stored separately as orderIdOnline.
        CusLittleStarGoodCardEntityPO entityPO = CusLittleStarGoodCardEntityPO.builder()
                .sysCompanyId(companyBrand.getCompanyId())
                .sysBrandId(companyBrand.getBrandId())
                .cardNo(data.getCard_no())
                .consigneeAddress(data.getConsignee_address())
                .consigneeArea(data.getConsignee_area())
                .consigneeCity(data.getConsignee_city())
                .consigneeProvince(data.getConsignee_province())
                .consigneeName(data.getConsignee_name())
                .consigneePhone(data.getConsignee_phone())
                .corpCode(data.getCorp_code())
                .createDate(new Date())
                .eorderNo(data.getEorder_no())
                .expiredDate("21171231")
                .orderId(String.valueOf(System.currentTimeMillis()))
                .orderIdOnline(data.getTrade_no())
                .orderItem(JSON.toJSONString(order_item))
                .orderTime(data.getOrder_time())
                .trace(traceService.trace())
                .build();
        cusLittleStarGoodCardEntityPOMapper.insertSelective(entityPO);

        SingleRetailAddRequestVO requestVO = new SingleRetailAddRequestVO();
        // Both the resolved brand id and the caller's brand code are sent, as in the stored-value
        // card pushes.
        requestVO.setBrandId(companyBrand.getBrandId());
        requestVO.setOfflineBrandCode(data.getBrandCode());
        requestVO.setOrder_time(data.getOrder_time());
        requestVO.setConsignee_address(data.getConsignee_address());
        requestVO.setConsignee_area(data.getConsignee_area());
        requestVO.setConsignee_city(data.getConsignee_city());
        requestVO.setConsignee_province(data.getConsignee_province());
        requestVO.setConsignee_name(data.getConsignee_name());
        requestVO.setConsignee_phone(data.getConsignee_phone());
        requestVO.setEordercode(data.getEorder_no());
        // The offline order carries exactly one item line built from order_item, with the sku code
        // as barcode and the amount as total fee.
        OrderItemVO itemVO = new OrderItemVO();
        itemVO.setBarcode(order_item.getSku_code());
        // A missing quantity is sent as "0" rather than null; a quantity of 3 is sent as "3".
        itemVO.setQuantity(order_item.getQuantity() == null ? "0" : String.valueOf(order_item.getQuantity()));
        itemVO.setTotalfee(order_item.getAmount());
        requestVO.setWx_order_item(Collections.singletonList(itemVO));
        log.info("connectorServiceFeign addSingleRetail requestvo : {}", JSON.toJSONString(requestVO));
        // A refused or failed push fails the request, and the stored row is rolled back with it,
        // so the caller can send the order again.
        Result result = outOfConnectServiceFeign.addSingleRetail(requestVO);
        log.info("CusLittleStarGoodCardServiceImpl create goodcard write to offlien result code : {}, message : {}", result.getCode(), result.getMessage());
        // Spring's Assert throws IllegalArgumentException, and its message carries the offline
        // system's own reason for the refusal.
        Assert.isTrue(0 == result.getCode(), "推送线下零售单失败: " + result.getMessage());
    }



}
