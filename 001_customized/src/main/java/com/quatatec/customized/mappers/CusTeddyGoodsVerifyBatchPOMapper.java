/*
 * Persists CusTeddyGoodsVerifyBatchPO records. Besides the example- and key-based statements, it
 * adds a filtered list, a lookup of the highest batch number for a prefix, a single-batch lookup
 * and two targeted updates. Queries that take currentUser let the mapped SQL read the current
 * SysAccountPO's fields next to the other arguments.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusTeddyGoodsVerifyBatchPO;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsVerifyBatchPOExample;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVerifyBatchQueryVo;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusTeddyGoodsVerifyBatchPOMapper {
    long countByExample(CusTeddyGoodsVerifyBatchPOExample example);

    int deleteByExample(CusTeddyGoodsVerifyBatchPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusTeddyGoodsVerifyBatchPO record);

    int insertSelective(CusTeddyGoodsVerifyBatchPO record);

    List<CusTeddyGoodsVerifyBatchPO> selectByExample(CusTeddyGoodsVerifyBatchPOExample example);

    CusTeddyGoodsVerifyBatchPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusTeddyGoodsVerifyBatchPO record, @Param("example") CusTeddyGoodsVerifyBatchPOExample example);

    int updateByExample(@Param("record") CusTeddyGoodsVerifyBatchPO record, @Param("example") CusTeddyGoodsVerifyBatchPOExample example);

    int updateByPrimaryKeySelective(CusTeddyGoodsVerifyBatchPO record);

    int updateByPrimaryKey(CusTeddyGoodsVerifyBatchPO record);

    /**
     * The statement reaches the query fields as vo.* and the account as currentUser.*.
     */
    List<CusTeddyGoodsVerifyBatchPO> selectListByVo(@Param("vo") CusTeddyGoodsVerifyBatchQueryVo vo, @Param("currentUser") SysAccountPO currentUser);

    /**
     * Unlike the code-batch lookup, this one is keyed only on batchNoPrefix and the account. It
     * yields null when nothing matches, which callers must handle.
     */
    String getMaxBatchNoByBatchNoPrefix(@Param("batchNoPrefix") String batchNoPrefix, @Param("currentUser") SysAccountPO currentUser);

    int updateTaskStatus(CusTeddyGoodsVerifyBatchPO po);

    CusTeddyGoodsVerifyBatchPO getByBatchNo(@Param("batchNo") String batchNo, @Param("currentUser") SysAccountPO currentUser);

    /**
     * The batch is identified by batchNo plus the raw sysCompanyId and sysBrandId. A result of 0
     * means no row was changed.
     */
    int updateVerifyCountIncrement(@Param("batchNo") String batchNo, @Param("sysCompanyId") Long sysCompanyId, @Param("sysBrandId") Long sysBrandId);
}
