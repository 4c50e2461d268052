/*
 * Declares three operations on advertisement space records: a lookup that turns a request into a
 * region-grouped response, a save of a list of rows on behalf of an account, and a raw list lookup
 * by company and brand ids.
 */
package com.quatatec.customized.company.huairen.service;

import com.quatatec.customized.facade.models.po.CusAdvertisementSpacePO;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceRequestVO;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;

import org.springframework.web.bind.annotation.RequestBody;

public interface AdvertisementSpaceService {

    ResponseData<AdvertisementSpaceResponseVO> getAdvertisementSpace(@RequestBody AdvertisementSpaceRequestVO vo);

    boolean save(List<CusAdvertisementSpacePO> list, SysAccountPO sysAccountPo);

    List<CusAdvertisementSpacePO> getList(long sysCompanyId, long sysBrandId);

}
