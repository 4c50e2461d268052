package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.Cus361GoodsPointsDetailsPO;
import com.quatatec.customized.facade.models.po.Cus361GoodsPointsDetailsPOExample;
import java.util.List;

/**
 * MyBatis mapper for the points of 361 order lines (table cus361_goods_points_details).
 */
public interface Cus361GoodsPointsDetailsPOMapper {

    /**
     * An empty example matches every row.
     */
    List<Cus361GoodsPointsDetailsPO> selectByExample(Cus361GoodsPointsDetailsPOExample example);

    /**
     * Plain insert: every column is written, nulls included.
     */
    int insert(Cus361GoodsPointsDetailsPO record);
}
