/*
 * Service contract for member stored-value cards: looking up a member's card by phone number,
 * changing the card password, and querying the card's change records. Each call answers with
 * ResponseData, and only the phone lookup declares a typed payload.
 */
package com.quatatec.customized.company.ur.members.service;

import com.quatatec.customized.facade.models.vo.ChangePasswordRequestVo;
import com.quatatec.customized.facade.models.vo.MiniQueryStorageResponseVo;
import com.quatatec.customized.facade.models.vo.QueryRecordListRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface CusUrMbrStorageCardService {

    /**
     * 根据手机号查询会员储值卡信息
     * @param phone
     * @return
     */
    ResponseData<MiniQueryStorageResponseVo> queryStorageCard(String phone);

    /**
     * 修改密码
     * @param changePasswordRequestVo
     * @return
     */
    ResponseData changePassword(ChangePasswordRequestVo changePasswordRequestVo);

    /**
     * 查询储值卡变动记录
     * @param queryRecordListRequestVo
     * @return
     */
    ResponseData queryRecordList(QueryRecordListRequestVo queryRecordListRequestVo);
}
