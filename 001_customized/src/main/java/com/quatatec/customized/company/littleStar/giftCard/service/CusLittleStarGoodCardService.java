package com.quatatec.customized.company.littleStar.giftCard.service;

import com.quatatec.customized.facade.models.vo.CusLittleStarGoodsCardCreateData;

/**
 * Description:  实物卡 服务层
 */
public interface CusLittleStarGoodCardService {


    /**
     * 实物卡操作接口
     *
     * @param data
     */
    void create(CusLittleStarGoodsCardCreateData data);
}
