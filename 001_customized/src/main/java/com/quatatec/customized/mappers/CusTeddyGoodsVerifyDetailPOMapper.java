/*
 * Persists CusTeddyGoodsVerifyDetailPO records. Besides the example- and key-based statements, it
 * adds filtered lists, a count scoped to the current account, an insert keyed on the code, a count
 * per batch, a lookup by code and a status update. The current SysAccountPO is passed as
 * currentUser wherever the mapped SQL needs that account's fields.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusTeddyGoodsVerifyDetailPO;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsVerifyDetailPOExample;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVerifyDetailQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVo;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusTeddyGoodsVerifyDetailPOMapper {
    long countByExample(CusTeddyGoodsVerifyDetailPOExample example);

    int deleteByExample(CusTeddyGoodsVerifyDetailPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusTeddyGoodsVerifyDetailPO record);

    int insertSelective(CusTeddyGoodsVerifyDetailPO record);

    List<CusTeddyGoodsVerifyDetailPO> selectByExample(CusTeddyGoodsVerifyDetailPOExample example);

    CusTeddyGoodsVerifyDetailPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusTeddyGoodsVerifyDetailPO record, @Param("example") CusTeddyGoodsVerifyDetailPOExample example);

    int updateByExample(@Param("record") CusTeddyGoodsVerifyDetailPO record, @Param("example") CusTeddyGoodsVerifyDetailPOExample example);

    int updateByPrimaryKeySelective(CusTeddyGoodsVerifyDetailPO record);

    int updateByPrimaryKey(CusTeddyGoodsVerifyDetailPO record);

    List<CusTeddyGoodsVerifyDetailPO> selectListByVo(@Param("vo") CusTeddyGoodsVerifyDetailQueryVo vo, @Param("currentUser") SysAccountPO currentUser);

    /**
     * This overload shares the statement id selectListByVo with the one above, so a single mapped
     * statement must handle both parameter sets: here beginNum and endNum replace currentUser.
     */
    List<CusTeddyGoodsVerifyDetailPO> selectListByVo(@Param("vo") CusTeddyGoodsVerifyDetailQueryVo vo, @Param("beginNum") Long beginNum, @Param("endNum") Long endNum);

    /**
     * Only currentUser is passed, so the count depends on that account's fields alone. The Integer
     * return lets a null result through without a primitive-return failure.
     */
    Integer getCodeCount(@Param("currentUser") SysAccountPO currentUser);

    /**
     * The int result is the affected row count, so 0 shows that no row was written.
     */
    int insertWhenCodeNotRepeat(CusTeddyGoodsVerifyDetailPO po);

    /**
     * The Integer return keeps a null result from failing the call.
     */
    Integer getCountByBatchNo(@Param("batchNo") String batchNo, @Param("currentUser") SysAccountPO currentUser);

    /**
     * The statement reads the lookup values directly from the CusTeddyGoodsVo properties.
     */
    CusTeddyGoodsVerifyDetailPO getByCode(CusTeddyGoodsVo vo);

    int updateVerifyStatus(CusTeddyGoodsVerifyDetailPO po);
}
