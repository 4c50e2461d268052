package com.quatatec.customized.mappers.BizMappers;

import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.GoldLionMemberActivityReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListResVo;
import com.quatatec.customized.mappers.CusGoldlionMemberActivityMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Adds hand-written queries on top of the generated activity mapper, which it extends.
 */
public interface BizCusGoldlionMemberActivityMapper extends CusGoldlionMemberActivityMapper {

    List<CusGoldlionMemberActivityVo> getPageList(GoldLionMemberActivityReqVo reqVo);

    CusGoldlionMemberActivityVo getById(@Param("cusGoldlionMemberActivityId")Long cusGoldlionMemberActivityId);

    /**
     * Takes only the id; the new received amount is computed inside the SQL statement itself, and
     * only while equity is left, so it returns 0 once all of it has been received.
     */
    int updateReceivedAmountById(@Param("cusGoldlionMemberActivityId")Long cusGoldlionMemberActivityId);

    List<MemberActivityListResVo> memberActivityList(MemberActivityListReqVo reqVo);
}
