/*
 * Persists CusTeddyGoodsCodeBatchPO records. Besides the example- and key-based statements, it
 * adds a filtered list, a lookup of the highest batch number for a SKU and prefix, a single-batch
 * lookup and two targeted updates. Several queries take the current SysAccountPO as currentUser,
 * which lets the mapped SQL read that account's fields next to the other arguments.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeBatchPO;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeBatchPOExample;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsCodeBatchQueryVo;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusTeddyGoodsCodeBatchPOMapper {
    long countByExample(CusTeddyGoodsCodeBatchPOExample example);

    int deleteByExample(CusTeddyGoodsCodeBatchPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusTeddyGoodsCodeBatchPO record);

    int insertSelective(CusTeddyGoodsCodeBatchPO record);

    List<CusTeddyGoodsCodeBatchPO> selectByExample(CusTeddyGoodsCodeBatchPOExample example);

    CusTeddyGoodsCodeBatchPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusTeddyGoodsCodeBatchPO record, @Param("example") CusTeddyGoodsCodeBatchPOExample example);

    int updateByExample(@Param("record") CusTeddyGoodsCodeBatchPO record, @Param("example") CusTeddyGoodsCodeBatchPOExample example);

    int updateByPrimaryKeySelective(CusTeddyGoodsCodeBatchPO record);

    int updateByPrimaryKey(CusTeddyGoodsCodeBatchPO record);

    /**
     * The statement reaches the query fields as vo.* and the account as currentUser.*.
     */
    List<CusTeddyGoodsCodeBatchPO> selectListByVo(@Param("vo") CusTeddyGoodsCodeBatchQueryVo vo, @Param("currentUser") SysAccountPO currentUser);

    /**
     * Returns the largest matching batch number as a String, or null when the statement yields
     * nothing. A caller that derives the next number must handle null.
     */
    String getMaxBatchNoBySkuCodeAndBatchNoPrefix(@Param("skuCode") String skuCode, @Param("batchNoPrefix") String batchNoPrefix, @Param("currentUser") SysAccountPO currentUser);

    int updateTaskStatus(CusTeddyGoodsCodeBatchPO po);

    CusTeddyGoodsCodeBatchPO getByBatchNo(@Param("batchNo") String batchNo, @Param("currentUser") SysAccountPO currentUser);

    /**
     * The batch is picked by batchNo together with sysCompanyId and sysBrandId, which are passed
     * as plain ids rather than a SysAccountPO. A result of 0 means no row matched.
     */
    int updateVerifyCountIncrement(@Param("batchNo") String batchNo, @Param("sysCompanyId") Long sysCompanyId, @Param("sysBrandId") Long sysBrandId);
}
