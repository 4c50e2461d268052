/*
 * Persists CusTeddyGoodsCodeDetailPO records. Besides the example- and key-based statements, it
 * adds filtered lists, a lookup of the highest SKU number for a prefix, an insert keyed on the
 * code, a count per batch, a lookup by code and a status update. The current SysAccountPO is
 * passed as currentUser wherever the mapped SQL needs that account's fields.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeDetailPO;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeDetailPOExample;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsCodeDetailQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVo;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusTeddyGoodsCodeDetailPOMapper {
    long countByExample(CusTeddyGoodsCodeDetailPOExample example);

    int deleteByExample(CusTeddyGoodsCodeDetailPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusTeddyGoodsCodeDetailPO record);

    int insertSelective(CusTeddyGoodsCodeDetailPO record);

    List<CusTeddyGoodsCodeDetailPO> selectByExample(CusTeddyGoodsCodeDetailPOExample example);

    CusTeddyGoodsCodeDetailPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusTeddyGoodsCodeDetailPO record, @Param("example") CusTeddyGoodsCodeDetailPOExample example);

    int updateByExample(@Param("record") CusTeddyGoodsCodeDetailPO record, @Param("example") CusTeddyGoodsCodeDetailPOExample example);

    int updateByPrimaryKeySelective(CusTeddyGoodsCodeDetailPO record);

    int updateByPrimaryKey(CusTeddyGoodsCodeDetailPO record);

    List<CusTeddyGoodsCodeDetailPO> selectListByVo(@Param("vo") CusTeddyGoodsCodeDetailQueryVo vo, @Param("currentUser") SysAccountPO currentUser);

    /**
     * This overload shares the statement id selectListByVo with the one above, so a single mapped
     * statement has to handle both sets of parameters. Here it gets beginNum and endNum in place
     * of currentUser.
     */
    List<CusTeddyGoodsCodeDetailPO> selectListByVo(@Param("vo") CusTeddyGoodsCodeDetailQueryVo vo, @Param("beginNum") Long beginNum, @Param("endNum") Long endNum);

    /**
     * Returns null when the statement yields no value, so callers building the next number must
     * handle that case.
     */
    String getMaxSkuNoBySkuCodePrefix(@Param("skuCodePrefix") String skuCodePrefix, @Param("currentUser") SysAccountPO currentUser);

    /**
     * The int result is the affected row count, so 0 tells the caller that no row was inserted.
     */
    int insertWhenCodeNotRepeat(CusTeddyGoodsCodeDetailPO po);

    /**
     * The return type is Integer rather than int, so a null result reaches the caller instead of
     * making MyBatis fail on a primitive return.
     */
    Integer getCountByBatchNo(@Param("batchNo") String batchNo, @Param("currentUser") SysAccountPO currentUser);

    CusTeddyGoodsCodeDetailPO getByCode(CusTeddyGoodsVo vo);

    int updateVerifyStatus(CusTeddyGoodsCodeDetailPO po);
}
