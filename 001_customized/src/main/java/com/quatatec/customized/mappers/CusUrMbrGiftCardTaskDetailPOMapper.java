/*
 * Declares the MyBatis mapper for gift-card task detail rows, offering criteria-object and
 * primary-key access plus a view-object list query, an update keyed by task batch code and a bulk
 * insert, each resolved to the mapped statement of the same name.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskDetailPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardTaskDetailVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrGiftCardTaskDetailPOMapper {
    long countByExample(CusUrMbrGiftCardTaskDetailPOExample example);

    int deleteByExample(CusUrMbrGiftCardTaskDetailPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrGiftCardTaskDetailPO record);

    int insertSelective(CusUrMbrGiftCardTaskDetailPO record);

    List<CusUrMbrGiftCardTaskDetailPO> selectByExample(CusUrMbrGiftCardTaskDetailPOExample example);

    CusUrMbrGiftCardTaskDetailPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("row") CusUrMbrGiftCardTaskDetailPO row, @Param("example") CusUrMbrGiftCardTaskDetailPOExample example);

    int updateByExample(@Param("row") CusUrMbrGiftCardTaskDetailPO row, @Param("example") CusUrMbrGiftCardTaskDetailPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrGiftCardTaskDetailPO record);

    int updateByPrimaryKey(CusUrMbrGiftCardTaskDetailPO record);

    List<CusUrMbrGiftCardTaskDetailVO> selectImportGiftCardDetailsList(CusUrMbrGiftCardTaskDetailVO cusUrMbrGiftCardTaskDetailVO);

    int updateByTaskBatchCode(CusUrMbrGiftCardTaskDetailPO record);

    /**
     * A lone List argument reaches the statement under MyBatis's default names list or collection,
     * so the Java parameter name is not what the statement sees.
     */
    int insertBatch(List<CusUrMbrGiftCardTaskDetailPO> list);
}
