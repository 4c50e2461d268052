package com.quatatec.customized.company.ur.members.service;

import com.quatatec.customized.facade.models.vo.CusUrIntegralUseCodeVO;
import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Checks and creates integral use codes.
 */
public interface IntegralUseCodeService {
    /**
     * 是否存在该编码
     * @param cusUrIntegralUseCodeVO
     * @return
     */
    ResponseData checkCode(CusUrIntegralUseCodeVO cusUrIntegralUseCodeVO);

    /**
     * 创建新编码
     * @param code
     * @param id
     * @return
     */
    ResponseData createNewCode(String code,Long id);
}
