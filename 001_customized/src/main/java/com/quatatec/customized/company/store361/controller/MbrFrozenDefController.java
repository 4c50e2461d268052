/*
 * Reads and saves the member auto-freeze rule definition for the caller's company and brand. Each
 * endpoint resolves the account through TokenUtils and, if that yields null, by unsigning the
 * "stageToken" header itself. With no account at all, it returns the failure response before the
 * service is called. Saving validates the rules JSON, then builds a persistence object from the VO
 * plus the account's company and brand and passes it to the service.
 */
package com.quatatec.customized.company.store361.controller;

import com.quatatec.customized.common.valid.ParamValidation;
import com.quatatec.customized.company.store361.service.MbrFrozenDefService;
import com.quatatec.customized.facade.models.po.CusMbrFrozenDefPo;
import com.quatatec.customized.facade.models.vo.CusMbrFrozenDefVo;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "会员自动冻结定义")
@RequestMapping(value = "/mbrFrozenDef")
@RestController
public class MbrFrozenDefController {

    private static final Logger log = LoggerFactory.getLogger(MbrFrozenDefController.class);

    /**
     * Both endpoints delegate to this service and return its ResponseData as is.
     */
    @Autowired
    MbrFrozenDefService mbrFrozenDefService;

    @PostMapping(value = "/queryRules")
    public ResponseData queryRules(HttpServletRequest request) {
        log.info("enter MbrFrozenDefController queryRules ");
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // Fallback path: when TokenUtils finds no user, the raw stageToken header is unsigned
        // directly.
        if(sysAccountPO==null){
            sysAccountPO=getStageUser(request);
        }
        if (null == sysAccountPO){
            log.info("No login, no token available!");
            return ResponseUtils.getFailedData();
        }
        return mbrFrozenDefService.queryDefRule(sysAccountPO);
    }

    @PostMapping(value = "/saveRules")
    public ResponseData saveRules(@RequestBody CusMbrFrozenDefVo cusMbrFrozenDefVo, HttpServletRequest request) {
        log.info("enter MbrFrozenDefController saveRules rules:{}", cusMbrFrozenDefVo.getRulesJson());
        // Validation runs before the account lookup, so whatever paramsValidate does with bad
        // rules happens ahead of the login check.
        ParamValidation.paramsValidate(cusMbrFrozenDefVo.getRulesJson());
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        if(sysAccountPO==null){
            sysAccountPO=getStageUser(request);
        }
        if (null == sysAccountPO){
            log.info("No login, no token available!");
            return ResponseUtils.getFailedData();
        }
        // Only the id and rules JSON are taken from the VO; company and brand always come from the
        // account.
        CusMbrFrozenDefPo defPo = build(cusMbrFrozenDefVo, sysAccountPO);

        return mbrFrozenDefService.saveDefRule(defPo);
    }

    /**
     * Builds the object the service saves, marked valid with Boolean.TRUE on every call; a null
     * cusMbrFrozenDefId from the VO is passed through unchanged.
     */
    private CusMbrFrozenDefPo build(CusMbrFrozenDefVo cusMbrFrozenDefVo, SysAccountPO sysAccountPO) {
        return CusMbrFrozenDefPo.builder()
                .sysCompanyId(sysAccountPO.getSysCompanyId())
                .sysBrandId(sysAccountPO.getBrandId())
                .cusMbrFrozenDefId(cusMbrFrozenDefVo.getCusMbrFrozenDefId())
                .rulesJson(cusMbrFrozenDefVo.getRulesJson())
                .valid(Boolean.TRUE)
                .build();
    }

    /**
     * Reads the "stageToken" header and unsigns it into a SysAccountPO through JWTUtil;
     * MbrFrozenRecordController holds an identical public static copy.
     */
    public static SysAccountPO getStageUser(HttpServletRequest request){
        String sysAccountPoString = request.getHeader("stageToken");
        return JWTUtil.unsign(sysAccountPoString, SysAccountPO.class);
    }

}
