package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.bo.Cus361DistributorDataBo;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPo;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPoExample;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for 361 distributors (table cus361_distributor_data).
 */
public interface Cus361DistributorDataPoMapper {

    List<Cus361DistributorDataPo> selectByExample(Cus361DistributorDataPoExample example);

    long countByExample(Cus361DistributorDataPoExample example);

    /**
     * Plain insert: every column is written, nulls included, unlike the selective update below.
     */
    int insert(Cus361DistributorDataPo record);

    int updateByPrimaryKeySelective(Cus361DistributorDataPo record);

    /**
     * Sets the record's non-null fields on every row the example matches.
     */
    int updateByExampleSelective(@Param("record") Cus361DistributorDataPo record, @Param("example") Cus361DistributorDataPoExample example);

    /** The name of a valid corp code. */
    String getCorpName(String corpCode);

    /**
     * The rows matching the corp condition in the bo.
     */
    List<Cus361DistributorDataBo> getCorpInfo(Cus361DistributorDataBo bo);

    /** Export rows of the company; paged by PageHelper, beginNum and endNum only ride along. */
    List<Cus361DistributorDataPo> selectListByPo(@Param("po") Cus361DistributorDataPo po, @Param("beginNum") Long beginNum, @Param("endNum") Long endNum);
}
