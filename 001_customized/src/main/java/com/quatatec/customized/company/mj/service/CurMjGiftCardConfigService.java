/*
 * Contract for saving and reading the gift card configuration of a company and brand, with both
 * operations reporting through ResponseData.
 */
package com.quatatec.customized.company.mj.service;

import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardConfigVo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

public interface CurMjGiftCardConfigService {
    ResponseData<String> saveOrUpdateGiftCardConfig(CurMjGiftCardConfigVo vo,SysAccountPO sysAccountPO);

    ResponseData<CurMjGiftCardConfigVo> getGiftCardConfig(CurMjGiftCardConfigVo vo);

}
