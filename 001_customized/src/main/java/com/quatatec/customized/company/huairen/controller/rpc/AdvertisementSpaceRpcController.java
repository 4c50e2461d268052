/*
 * Serves advertisement space configuration under /advertisementSpace through three endpoints: a
 * lookup driven by a request body, a batch save and a list query. The save and list endpoints
 * first resolve the calling back-office account from the HTTP request through
 * TokenUtils.getStageUser and then scope the work by that account. All three delegate to
 * AdvertisementSpaceService and return its result directly.
 */
package com.quatatec.customized.company.huairen.controller.rpc;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.huairen.service.AdvertisementSpaceService;
import com.quatatec.customized.facade.models.bo.AdvertisementSpaceSaveBO;
import com.quatatec.customized.facade.models.po.CusAdvertisementSpacePO;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceRequestVO;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 广告位Controller
 */
@Api(tags = "广告位")
@RequestMapping("/advertisementSpace")
@RestController
public class AdvertisementSpaceRpcController {

    private static final Logger log = LoggerFactory.getLogger(AdvertisementSpaceRpcController.class);

    @Autowired
    private AdvertisementSpaceService advertisementSpaceService;

    @PostMapping("/getAdvertisementSpace")
    ResponseData<AdvertisementSpaceResponseVO> getAdvertisementSpace(@RequestBody AdvertisementSpaceRequestVO vo) {
        log.info("enter getAdvertisementSpace param:{}", JacksonUtil.bean2Json(vo));
        return advertisementSpaceService.getAdvertisementSpace(vo);
    }


    @PostMapping("/save")
    public boolean save(@NotNull @Valid @RequestBody AdvertisementSpaceSaveBO bo,
                        HttpServletRequest request) {
        // The account resolved from the request token is passed to the service together with the
        // list from the validated body, and @NotNull and @Valid reject a missing or invalid body
        // before this runs.
        SysAccountPO sysAccountPo = TokenUtils.getStageUser(request);
        return advertisementSpaceService.save(bo.getList(), sysAccountPo);
    }


    /**
     * With no method attribute, this mapping accepts any HTTP method.
     */
    @RequestMapping("/getList")
    public List<CusAdvertisementSpacePO> getList(HttpServletRequest request) {
        SysAccountPO sysAccountPo = TokenUtils.getStageUser(request);
        // Results are limited to the caller's company id and brand id, both taken from the token
        // account.
        return advertisementSpaceService.getList(sysAccountPo.getSysCompanyId(), sysAccountPo.getBrandId());
    }
}
