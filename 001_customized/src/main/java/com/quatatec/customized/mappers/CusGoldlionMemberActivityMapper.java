/*
 * Persists member activities: adds one, finds those matching a criteria object, and updates one
 * identified by its primary key with the values the record carries.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusGoldlionMemberActivity;
import com.quatatec.customized.facade.models.po.CusGoldlionMemberActivityExample;

import java.util.List;

public interface CusGoldlionMemberActivityMapper {

    int insertSelective(CusGoldlionMemberActivity record);

    List<CusGoldlionMemberActivity> selectByExample(CusGoldlionMemberActivityExample example);

    int updateByPrimaryKeySelective(CusGoldlionMemberActivity record);
}
