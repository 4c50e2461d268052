package com.quatatec.customized.company.littleStar.giftCard.service;

import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardCreateData;
import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardDisableData;
import com.quatatec.customized.facade.models.vo.CusLittleStarGiftCardMoData;

/**
 * 英式储值卡操作
 */
public interface CusLittleStarGiftCardService {

    /**
     * 英式储值卡创建
     */
    void create(CusLittleStarGiftCardCreateData data);


    /**
     * 英式储值卡修改
     */
    void mod(CusLittleStarGiftCardMoData data);

    /**
     * 英式储值卡禁用
     */
    void disable(CusLittleStarGiftCardDisableData data);

}
