package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.bo.Cus361SapAndCorpBo;
import com.quatatec.customized.facade.models.po.Cus361StoreFieldsPO;
import com.quatatec.customized.facade.models.po.Cus361StoreFieldsPOExample;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for the 361 attributes of stores (table cus361_store_fields).
 */
public interface Cus361StoreFieldsPOMapper {

    /**
     * Number of rows matching the example, as a long.
     */
    long countByExample(Cus361StoreFieldsPOExample example);

    /**
     * Only non-null fields are written.
     */
    int insertSelective(Cus361StoreFieldsPO record);

    /**
     * Null fields leave their columns unchanged. The primary key must be set.
     */
    int updateByPrimaryKeySelective(Cus361StoreFieldsPO record);

    /** The row of a store code, or null. */
    Cus361StoreFieldsPO getCus361Store(String storeCode);

    /** The 361 codes of the valid rows of the store code and/or original store code (each used when given). */
    List<Cus361SapAndCorpBo> get361CodeByStoreCode(@Param("storeCode") String storeCode, @Param("originStoreCode") String originStoreCode);
}
