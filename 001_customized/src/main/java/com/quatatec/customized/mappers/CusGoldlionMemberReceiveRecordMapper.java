/*
 * Records members' claims on activities: claims are only appended and later found through criteria
 * queries, with no update or delete declared.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusGoldlionMemberReceiveRecord;
import com.quatatec.customized.facade.models.po.CusGoldlionMemberReceiveRecordExample;

import java.util.List;

public interface CusGoldlionMemberReceiveRecordMapper {

    int insertSelective(CusGoldlionMemberReceiveRecord record);

    List<CusGoldlionMemberReceiveRecord> selectByExample(CusGoldlionMemberReceiveRecordExample example);
}
