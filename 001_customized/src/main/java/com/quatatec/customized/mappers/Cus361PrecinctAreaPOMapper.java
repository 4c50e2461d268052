package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.bo.Cus361PrecinctAreaBo;
import com.quatatec.customized.facade.models.po.Cus361PrecinctAreaPO;
import com.quatatec.customized.facade.models.po.Cus361PrecinctAreaPOExample;
import java.util.List;

/**
 * MyBatis mapper for 361 sales areas (table cus361_precinct_area).
 */
public interface Cus361PrecinctAreaPOMapper {

    List<Cus361PrecinctAreaPO> selectByExample(Cus361PrecinctAreaPOExample example);

    /**
     * Only non-null fields are written; unset ones keep the column defaults.
     */
    int insertSelective(Cus361PrecinctAreaPO record);

    /** The valid row of the record's area code, or null. */
    Cus361PrecinctAreaPO queryCus361PrecinctArea(Cus361PrecinctAreaPO record);

    /** Sets the area info and modified date of the row with the record's id. */
    int updateCus361PrecinctArea(Cus361PrecinctAreaPO record);

    /** The area info (name) of a valid area code. */
    String getAreaName(String areaCode);

    /**
     * May return several rows or none, so callers must not assume exactly one.
     */
    List<Cus361PrecinctAreaBo> getAreaInfo(Cus361PrecinctAreaBo bo);
}
