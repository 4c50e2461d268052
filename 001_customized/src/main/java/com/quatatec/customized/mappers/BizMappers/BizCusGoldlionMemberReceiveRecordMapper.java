/*
 * MyBatis mapper for member receive records that adds nothing to
 * CusGoldlionMemberReceiveRecordMapper.
 */
package com.quatatec.customized.mappers.BizMappers;

import com.quatatec.customized.mappers.CusGoldlionMemberReceiveRecordMapper;

public interface BizCusGoldlionMemberReceiveRecordMapper extends CusGoldlionMemberReceiveRecordMapper {

}
