/*
 * Contract for the gift card operations the RPC controller uses: binding a card from a validated
 * request, and paging change records returned as a PageInfo of QueryGiftRecordsResponseVo.
 */
package com.quatatec.customized.company.mj.service;

import com.quatatec.baisonBase.facade.models.mj.QueryGiftRecordsResponseVo;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardRecordRequestVo;
import com.quatatec.customized.facade.models.vo.mj.CusMjGiftCardRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

public interface CurMjGiftCardService {
    ResponseData<String> bindGiftCard(CusMjGiftCardRequestVo vo);

    /**
        * @Description: 礼品卡绑卡记录
        * @Param: CurMjGiftCardRecordRequestVo vo
        * @Return: PageInfo<QueryGiftRecordsResponseVo>
        */
    ResponseData<PageInfo<QueryGiftRecordsResponseVo>> selectPageNew(CurMjGiftCardRecordRequestVo vo);
}
