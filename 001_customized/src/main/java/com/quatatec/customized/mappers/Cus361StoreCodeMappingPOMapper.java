package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.Cus361StoreCodeMappingPO;
import com.quatatec.customized.facade.models.po.Cus361StoreCodeMappingPOExample;
import com.quatatec.customized.facade.models.vo.Cus361StoreCodeMappingVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for the 361 store code mapping (table cus361_store_code_mapping).
 */
public interface Cus361StoreCodeMappingPOMapper {

    List<Cus361StoreCodeMappingPO> selectByExample(Cus361StoreCodeMappingPOExample example);

    /**
     * Returns a long, unlike the int count of queryCodeMapping.
     */
    long countByExample(Cus361StoreCodeMappingPOExample example);

    /**
     * Null when no row has the id.
     */
    Cus361StoreCodeMappingPO selectByPrimaryKey(Long sysStoreCodeMappingId);

    int insert(Cus361StoreCodeMappingPO record);

    /**
     * Writes only non-null fields, unlike insert above, which writes every column.
     */
    int insertSelective(Cus361StoreCodeMappingPO record);

    /**
     * Null fields in the record leave their columns unchanged.
     */
    int updateByPrimaryKeySelective(Cus361StoreCodeMappingPO record);

    int updateByExampleSelective(@Param("record") Cus361StoreCodeMappingPO record, @Param("example") Cus361StoreCodeMappingPOExample example);

    /** The valid mapping of a SAP store code, or null. */
    Cus361StoreCodeMappingPO queryCodeMappingInfo(String sapCode);

    /** Sets the zip (corp) code and original store code of the SAP store code. */
    int updateSapCode(@Param("zipCode") String zipCode, @Param("originStoreCode") String originStoreCode, @Param("sapCode") String sapCode);

    /** How many valid mappings have the zip code and original store code. */
    int queryCodeMapping(@Param("zipCode") String zipCode, @Param("originStoreCode") String originStoreCode);

    /** Sets the iCRM code of the mappings with the zip code and original store code. */
    int updateIcrmCode(@Param("zipCode") String zipCode, @Param("originStoreCode") String originStoreCode, @Param("icrmCode") String icrmCode);

    /** Export rows of the query; paged by PageHelper, beginNum and endNum only ride along. */
    List<Cus361StoreCodeMappingPO> selectListByPo(@Param("vo") Cus361StoreCodeMappingVO vo, @Param("beginNum") Long beginNum, @Param("endNum") Long endNum);
}
