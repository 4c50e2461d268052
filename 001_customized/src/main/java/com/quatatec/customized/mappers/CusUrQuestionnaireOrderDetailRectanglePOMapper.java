/*
 * Declares the MyBatis mapper for CusUrQuestionnaireOrderDetailRectanglePO rows. Next to the usual
 * key and Example methods, it offers queries that take a CusUrQuestionnaireOrderDetailRectanglePO
 * as their filter object. That object's fields act as the bound parameters, so one instance can be
 * filled once and passed to each of the column and line queries in turn.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrQuestionnaireOrderDetailRectanglePO;
import com.quatatec.customized.facade.models.po.CusUrQuestionnaireOrderDetailRectanglePOExample;
import com.quatatec.customized.facade.models.vo.EvaluationSumRectangleVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrQuestionnaireOrderDetailRectanglePOMapper {
    long countByExample(CusUrQuestionnaireOrderDetailRectanglePOExample example);

    int deleteByExample(CusUrQuestionnaireOrderDetailRectanglePOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrQuestionnaireOrderDetailRectanglePO record);

    int insertSelective(CusUrQuestionnaireOrderDetailRectanglePO record);

    List<CusUrQuestionnaireOrderDetailRectanglePO> selectByExample(CusUrQuestionnaireOrderDetailRectanglePOExample example);

    CusUrQuestionnaireOrderDetailRectanglePO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrQuestionnaireOrderDetailRectanglePO record, @Param("example") CusUrQuestionnaireOrderDetailRectanglePOExample example);

    int updateByExample(@Param("record") CusUrQuestionnaireOrderDetailRectanglePO record, @Param("example") CusUrQuestionnaireOrderDetailRectanglePOExample example);

    int updateByPrimaryKeySelective(CusUrQuestionnaireOrderDetailRectanglePO record);

    int updateByPrimaryKey(CusUrQuestionnaireOrderDetailRectanglePO record);

    int updateCheckNumber(CusUrQuestionnaireOrderDetailRectanglePO rectanglePO);

    int updateLineNameBySerial(CusUrQuestionnaireOrderDetailRectanglePO detailInfo);

    /**
     * Each serial comes back as a Byte, so the bound column's values must fit the Java byte range
     * of -128 to 127.
     */
    List<Byte> getTempSerialByTempCode(CusUrQuestionnaireOrderDetailRectanglePO detailInfo);

    List<CusUrQuestionnaireOrderDetailRectanglePO> getColAndLineData(CusUrQuestionnaireOrderDetailRectanglePO detailInfo);

    /**
     * The column totals here and the line totals below both come back as EvaluationSumRectangleVO
     * lists, one element per returned row, while the two name queries return plain strings.
     */
    List<EvaluationSumRectangleVO> getColSumByTempCode(CusUrQuestionnaireOrderDetailRectanglePO detailInfo);

    List<EvaluationSumRectangleVO> getLineSumByTempCOde(CusUrQuestionnaireOrderDetailRectanglePO detailInfo);

    List<String> getColNameByTempCode(CusUrQuestionnaireOrderDetailRectanglePO detailInfo);

    List<String> getLineNameByTempCode(CusUrQuestionnaireOrderDetailRectanglePO detailInfo);
}
