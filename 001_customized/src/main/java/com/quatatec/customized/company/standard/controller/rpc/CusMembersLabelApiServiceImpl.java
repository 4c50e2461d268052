/*
 * Implements CusMembersLabelApiService as a REST controller with no request mappings of its own,
 * so any route comes from the interface it implements. Each method makes one call to
 * CusMembersLabelService. It then wraps the result as the data of a fresh ResponseData, leaving
 * the other ResponseData fields at their defaults.
 */
package com.quatatec.customized.company.standard.controller.rpc;

import com.quatatec.customized.company.standard.service.CusMembersLabelService;
import com.quatatec.customized.facade.interfaces.CusMembersLabelApiService;
import com.quatatec.customized.facade.models.po.CusMembersLabelPO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CusMembersLabelApiServiceImpl implements CusMembersLabelApiService {
    private static final Logger log = LoggerFactory.getLogger(CusMembersLabelApiServiceImpl.class);
    @Autowired
    private CusMembersLabelService cusMembersLabelService;

    /**
     * 保存或更新
     *
     * @return
     */
    @Override
    public ResponseData save(@RequestBody CusMembersLabelPO cusMembersLabelPO) {
        ResponseData responseData = new ResponseData();
        // The int from the service goes into the response as it is. This layer gives it no meaning
        // and makes no check on it.
        int r = cusMembersLabelService.save(cusMembersLabelPO);
        responseData.setData(r);
        return responseData;
    }

    /**
     *  根据会员编号获取会员标签信息
     * @param memberCode
     * @return
     */
    @Override
    public ResponseData<CusMembersLabelPO> findByMemberCode(@RequestParam String memberCode){
        ResponseData responseData = new ResponseData();
        // Whatever the service returns, including null, becomes the data. No not-found check is
        // made here, so callers must handle empty data themselves.
        CusMembersLabelPO cusMembersLabelPO = cusMembersLabelService.findByMemberCode(memberCode);
        responseData.setData(cusMembersLabelPO);
        return responseData;
    }
}
