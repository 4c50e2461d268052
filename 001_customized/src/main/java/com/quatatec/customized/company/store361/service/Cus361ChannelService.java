/*
 * Declares a paged query of Cus361ChannelResVo rows by a Cus361ChannelReqVo, and an export. Both
 * take the acting SysAccountPO.
 */
package com.quatatec.customized.company.store361.service;

import com.quatatec.customized.facade.models.vo.Cus361ChannelReqVo;
import com.quatatec.customized.facade.models.vo.Cus361ChannelResVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

/**
 * Implemented by Cus361ChannelServiceImpl.
 */
public interface Cus361ChannelService {

    ResponseData<PageInfo<Cus361ChannelResVo>> pageByVo(Cus361ChannelReqVo cus361ChannelReqVo, SysAccountPO stageUser);

    /**
     * The export takes no filter, only the account.
     */
    ResponseData exportExcel(SysAccountPO stageUser);
}
