/*
 * Declares the queries behind the sync of CusSyncWMOrderVo data. Three queries take a startTime
 * and endTime window and return order rows, and one takes no arguments. getSyncWMOrderDetail
 * returns the detail rows for one orderNo. The two insert methods write log rows: one stores the
 * request text and the other stores the response for each order. Each @Param name is the key the
 * mapped SQL uses to read that argument.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.vo.CusSyncWMOrderDetailVo;
import com.quatatec.customized.facade.models.vo.CusSyncWMOrderVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusMbrOrderPoMapper {

    public List<CusSyncWMOrderVo> getSyncWMOrder(@Param("startTime")String startTime,@Param("endTime")String endTime);

    public List<CusSyncWMOrderVo> getSyncWMOrder2(@Param("startTime")String startTime,@Param("endTime")String endTime);

    public List<CusSyncWMOrderVo> getSyncWMOrder3(@Param("startTime")String startTime,@Param("endTime")String endTime);

    public List<CusSyncWMOrderVo> getSyncWMOrderByOrderNo();

    public List<CusSyncWMOrderDetailVo> getSyncWMOrderDetail(@Param("orderNo")String orderNo);

    public int insertSyncWMOrderRequestLogs(@Param("type") String type, @Param("request") String request);

    public int insertSyncWMOrderOrderLogs(@Param("type") String type, @Param("orderNo") String orderNo , @Param("response") String response);
}
