/*
 * Declares two member lookups: a wash-care balance by mobile number, and a member's soon-to-expire
 * offline points.
 */
package com.quatatec.customized.company.mj.service;

import com.quatatec.customized.facade.models.vo.mj.CurMjRequestVo;
import com.quatatec.customized.facade.models.vo.mj.WashProtectVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface CusMengJieService {

    /**
     * 获取洗护金
     * @param mobile
     * @return
     */
    ResponseData<WashProtectVo> getWashProtectVoByPhone(String mobile);


    /**
     * 线下会员即将过期积分
     *
     * @param vo
     * @return
     */
    ResponseData<Long> queryExpireIntegral(CurMjRequestVo vo);
}
