package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.Cus361FailedBatchDataPO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for failed rows of 361 import batches (table cus361_failed_batch_data).
 */
public interface Cus361FailedBatchDataPOMapper {

    /**
     * Selective: null fields are left out of the insert.
     */
    int insertSelective(Cus361FailedBatchDataPO record);

    /**
     * Updates only the non-null fields of the row with the record's id.
     */
    int updateByPrimaryKeySelective(Cus361FailedBatchDataPO record);

    /** The failed rows of a batch of a type ("10" franchisee, "20" area, "30" store). */
    List<Cus361FailedBatchDataPO> queryFailedData(@Param("type") String type, @Param("batchNo") String batchNo);
}
