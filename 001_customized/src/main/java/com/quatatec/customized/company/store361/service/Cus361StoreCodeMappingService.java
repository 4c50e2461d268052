/*
 * Declares store code mapping operations. They are a no-argument getStoreCodeMappingByIcrm, save
 * and update of a PO, a paged query by VO, delete by mapping id, and an export filtered by VO. All
 * but the first take the acting SysAccountPO.
 */
package com.quatatec.customized.company.store361.service;

import com.quatatec.customized.facade.models.po.Cus361StoreCodeMappingPO;
import com.quatatec.customized.facade.models.vo.Cus361StoreCodeMappingVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

/**
 * Implemented by Cus361StoreCodeMappingServiceImpl.
 */
public interface Cus361StoreCodeMappingService {

    /**
     * This method takes no input and returns nothing, so callers observe only its side effects.
     */
    void getStoreCodeMappingByIcrm();

    ResponseData save(Cus361StoreCodeMappingPO cus361StoreCodeMappingPO, SysAccountPO stageUser);

    ResponseData update(Cus361StoreCodeMappingPO cus361StoreCodeMappingPO, SysAccountPO stageUser);

    ResponseData<PageInfo<Cus361StoreCodeMappingVO>> pageByVo(Cus361StoreCodeMappingVO cus361StoreCodeMappingVO, SysAccountPO stageUser);

    ResponseData deleteById(Long sysStoreCodeMappingId, SysAccountPO stageUser);

    ResponseData exportExcel(Cus361StoreCodeMappingVO cus361StoreCodeMappingVO, SysAccountPO stageUser);
}
