/*
 * Declares distributor operations: save and update of a Cus361DistributorDataPo, delete by corp
 * code, a paged query by Cus361DistributorDataVo, and an export. Each operation takes the acting
 * SysAccountPO.
 */
package com.quatatec.customized.company.store361.service;

import com.quatatec.customized.facade.models.po.Cus361DistributorDataPo;
import com.quatatec.customized.facade.models.vo.Cus361DistributorDataVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

/**
 * Implemented by Cus361DistributorServiceImpl.
 */
public interface Cus361DistributorService {

    ResponseData save(Cus361DistributorDataPo cus361DistributorDataPo, SysAccountPO stageUser);

    ResponseData update(Cus361DistributorDataPo cus361DistributorDataPo, SysAccountPO stageUser);

    /**
     * Deletion is addressed by corp code, whereas update takes a whole PO.
     */
    ResponseData deleteByCorpCode(String corpCode, SysAccountPO stageUser);

    ResponseData<PageInfo<Cus361DistributorDataVo>> pageByVo(Cus361DistributorDataVo cus361DistributorDataVo, SysAccountPO stageUser);

    /**
     * The export takes no filter, only the account.
     */
    ResponseData exportExcel(SysAccountPO stageUser);
}
