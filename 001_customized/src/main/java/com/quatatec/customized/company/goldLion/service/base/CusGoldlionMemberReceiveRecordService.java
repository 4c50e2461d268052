/*
 * Reads and writes member receive records through one mapper. The two lookups build example
 * criteria restricted to valid rows, one by member code and activity number and one by activity
 * number alone, then copy the entities into VOs. `add` copies a VO into an entity and inserts it
 * selectively, with no defaults or audit fields filled in here.
 */
package com.quatatec.customized.company.goldLion.service.base;

import com.quatatec.customized.common.utils.BeanUtils;
import com.quatatec.customized.facade.exception.ServiceException;
import com.quatatec.customized.facade.models.po.CusGoldlionMemberReceiveRecord;
import com.quatatec.customized.facade.models.po.CusGoldlionMemberReceiveRecordExample;
import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberReceiveRecordVo;
import com.quatatec.customized.mappers.BizMappers.BizCusGoldlionMemberReceiveRecordMapper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 会员领取记录service
 */
@Service
public class CusGoldlionMemberReceiveRecordService {
    private static final Logger log = LoggerFactory.getLogger(CusGoldlionMemberReceiveRecordService.class);

    /**
     * The only data access path for receive records in this service.
     */
    @Autowired
    private BizCusGoldlionMemberReceiveRecordMapper bizCusGoldlionMemberReceiveRecordMapper;

    /**
     * 根据会员编号和活动编号获取记录
     * @param memberCode
     * @param activityNo
     * @return
     */
    public List<CusGoldlionMemberReceiveRecordVo> getByMemberCodeAndActivityNo(String memberCode, String activityNo) {
        // Both keys must be non-blank, and `StringUtils.isBlank` treats null, "" and whitespace
        // such as "  " alike, so any of these throws.
        if (StringUtils.isBlank(memberCode) || StringUtils.isBlank(activityNo)) {
            throw new ServiceException("入参不能为空！");
        }
        CusGoldlionMemberReceiveRecordExample cusGoldlionMemberReceiveRecordExample = new CusGoldlionMemberReceiveRecordExample();
        // The chained conditions are ANDed: same member, same activity number, and valid set to
        // true.
        cusGoldlionMemberReceiveRecordExample.createCriteria().andMemberCodeEqualTo(memberCode).andActivityNoEqualTo(activityNo)
                .andValidEqualTo(Boolean.TRUE);
        List<CusGoldlionMemberReceiveRecord> cusGoldlionMemberReceiveRecords = bizCusGoldlionMemberReceiveRecordMapper.selectByExample(cusGoldlionMemberReceiveRecordExample);
        // No emptiness check is made here, so the copy result is returned directly, unlike the
        // activity service, which turns empty results into null.
        return BeanUtils.copyProperties(cusGoldlionMemberReceiveRecords, CusGoldlionMemberReceiveRecordVo.class);
    }

    /**
     * 根据活动编号获取记录
     *
     * @param activityNo
     * @return
     */
    public List<CusGoldlionMemberReceiveRecordVo> getByActivityNo(String activityNo) {
        if (StringUtils.isBlank(activityNo)){
            throw new ServiceException("入参不能为空！");
        }
        CusGoldlionMemberReceiveRecordExample cusGoldlionMemberReceiveRecordExample = new CusGoldlionMemberReceiveRecordExample();
        // This covers all members' valid records under the activity number, not one member's.
        cusGoldlionMemberReceiveRecordExample.createCriteria().andActivityNoEqualTo(activityNo).andValidEqualTo(Boolean.TRUE);
        List<CusGoldlionMemberReceiveRecord> cusGoldlionMemberReceiveRecords = bizCusGoldlionMemberReceiveRecordMapper.selectByExample(cusGoldlionMemberReceiveRecordExample);
        return BeanUtils.copyProperties(cusGoldlionMemberReceiveRecords, CusGoldlionMemberReceiveRecordVo.class);
    }

    /**
     * 添加领取记录
     *
     * @param cusGoldlionMemberReceiveRecordVo
     */
    public void add(CusGoldlionMemberReceiveRecordVo cusGoldlionMemberReceiveRecordVo) {
        if (cusGoldlionMemberReceiveRecordVo == null) {
            throw new ServiceException("参数不能为空！");
        }
        // The VO is copied as given. Nothing is defaulted or stamped here, so the caller must fill
        // every required field before calling.
        CusGoldlionMemberReceiveRecord cusGoldlionMemberReceiveRecord = BeanUtils.copyProperties(cusGoldlionMemberReceiveRecordVo, CusGoldlionMemberReceiveRecord.class);
        // A selective insert skips null properties, so any unset fields take the column defaults.
        bizCusGoldlionMemberReceiveRecordMapper.insertSelective(cusGoldlionMemberReceiveRecord);
    }
}
