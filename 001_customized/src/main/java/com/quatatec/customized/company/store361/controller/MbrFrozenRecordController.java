/*
 * Serves member freeze records: paged listing, Excel export, whitelist additions, a freeze-type
 * option list, and two pass-through endpoints for the whitelist check and record insertion. The
 * list, export and whitelist endpoints resolve the caller's account first from TokenUtils, then
 * from the "stageToken" header. Each of them then calls getBaseAttributes to write company, brand
 * and creator onto the VO before calling the service, so scope and authorship follow the login.
 * existWhitelist and addRecord skip the account lookup and forward the body exactly as received.
 */
package com.quatatec.customized.company.store361.controller;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.store361.service.MbrFrozenRecordService;
import com.quatatec.customized.facade.enums.MbrFrozenEnum;
import com.quatatec.customized.facade.models.vo.CusMbrFrozenRecordVo;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.members.facade.vo.PageVo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "会员冻结记录列表")
@RequestMapping(value = "/mbrFrozenRecord")
@RestController
public class MbrFrozenRecordController {
    private static final Logger log = LoggerFactory.getLogger(MbrFrozenRecordController.class);
    @Autowired
    MbrFrozenRecordService mbrFrozenDefService;

    @PostMapping(value = "/queryRecordList")
    public ResponseData queryRecordList(@RequestBody CusMbrFrozenRecordVo cusMbrFrozenRecordVo, HttpServletRequest request) {
        log.info("enter MbrFrozenRecordController queryRecordList param:{}", JacksonUtil.bean2Json(cusMbrFrozenRecordVo));
        // Paging comes from the body's page number and size; the same body is then filled with
        // account data and passed along with the PageVo.
        PageVo pageVo=new PageVo(cusMbrFrozenRecordVo.getPageNumber(),cusMbrFrozenRecordVo.getPageSize());
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        if(sysAccountPO==null){
            sysAccountPO=getStageUser(request);
        }
        if (null == sysAccountPO){
            log.info("No login, no token available!");
            return ResponseUtils.getFailedData();
        }
        getBaseAttributes(cusMbrFrozenRecordVo, sysAccountPO);
        return mbrFrozenDefService.queryRecordList(cusMbrFrozenRecordVo,pageVo);
    }
    @PostMapping(value = "/addWhite")
    public ResponseData addWhite(@RequestBody List<CusMbrFrozenRecordVo> cusMbrFrozenRecordVo, HttpServletRequest request) {
        log.info("enter MbrFrozenRecordController addWhite param:{}",JacksonUtil.bean2Json(cusMbrFrozenRecordVo));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        if(sysAccountPO==null){
            sysAccountPO=getStageUser(request);
        }
        // An empty or null list gets the same failure response as a missing login, and the log
        // line does not tell the two cases apart.
        if (null == sysAccountPO||CollectionUtils.isEmpty(cusMbrFrozenRecordVo)){
            log.info("request param not null!");
            return ResponseUtils.getFailedData();
        }
        // Each element is filled in place, so the service receives the original list objects with
        // company, brand and creator set.
        for (CusMbrFrozenRecordVo recordVo : cusMbrFrozenRecordVo) {
            getBaseAttributes(recordVo, sysAccountPO);
        }
        // The account goes to the service too, alongside the filled records.
        return mbrFrozenDefService.addWhite(cusMbrFrozenRecordVo,sysAccountPO);
    }
    @PostMapping(value = "/exportExcel")
    public ResponseData exportExcel(@RequestBody CusMbrFrozenRecordVo cusMbrFrozenRecordVo, HttpServletRequest request) {
        log.info("enter MbrFrozenRecordController exportExcel param:{}", JacksonUtil.bean2Json(cusMbrFrozenRecordVo));
            SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        if(sysAccountPO==null){
            sysAccountPO=getStageUser(request);
        }
        if (null == sysAccountPO){
            log.info("No login, no token available!");
            return ResponseUtils.getFailedData();
        }
        getBaseAttributes(cusMbrFrozenRecordVo, sysAccountPO);
        // Export receives the filtered VO without paging, unlike queryRecordList.
        return mbrFrozenDefService.exportExcel(cusMbrFrozenRecordVo);
    }

    @PostMapping(value = "/frozenTypeSelect")
    public ResponseData frozenTypeSelect() {
        log.info("enter MbrFrozenRecordController frozenTypeSelect ");
        // LinkedHashMap keeps the enum's declaration order, so the options come out in values()
        // order.
        Map<Integer, String> map = new LinkedHashMap<>();
        for (MbrFrozenEnum frozenEnum : MbrFrozenEnum.values()) {
            // The entry whose code equals 10 is left out of the options; any other enum constant
            // is listed with its code as key and msg as label.
            if(!frozenEnum.getCode().equals(10)) {
                map.put(frozenEnum.getCode(), frozenEnum.getMsg());
            }
        }
        // The map is serialized to a JSON string and returned as the response data, so the integer
        // codes appear as JSON object keys in string form.
        return new ResponseData<String>(JacksonUtil.bean2Json(map));
    }

    @PostMapping(value = "/existWhitelist")
    public ResponseData existWhitelist(@RequestBody CusMbrFrozenRecordVo cusMbrFrozenRecordVo) {
        log.info("enter MbrFrozenRecordController existWhitelist ");
        // No account lookup or stamping here; the service sees only what the client sent.
        return mbrFrozenDefService.existWhitelist(cusMbrFrozenRecordVo);
    }

    @PostMapping(value = "/addRecord")
    public ResponseData addRecord(@RequestBody CusMbrFrozenRecordVo cusMbrFrozenRecordVo) {
        log.info("enter MbrFrozenRecordController existWhitelist ");
        return mbrFrozenDefService.addRecord(cusMbrFrozenRecordVo);
    }

    /**
     * Mutates the given VO: company, brand and creator are always overwritten from the account. A
     * null brand is only logged, not rejected, so the call still reaches the service.
     */
    private void getBaseAttributes(CusMbrFrozenRecordVo cusMbrFrozenRecordVo, SysAccountPO sysAccountPO) {
        cusMbrFrozenRecordVo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusMbrFrozenRecordVo.setSysBrandId(sysAccountPO.getBrandId());
        if(cusMbrFrozenRecordVo.getSysBrandId()==null){
            log.info("cusMbrFrozenRecordVo getSysBrandId为空");
        }
        cusMbrFrozenRecordVo.setCreateUserName(sysAccountPO.getName());
        cusMbrFrozenRecordVo.setCreateUserId(sysAccountPO.getSysAccountId());
    }
    /**
     * Same header unsigning as MbrFrozenDefController.getStageUser, used as the fallback when
     * TokenUtils returns null.
     */
    public static SysAccountPO getStageUser(HttpServletRequest request){
        String sysAccountPoString = request.getHeader("stageToken");
        return JWTUtil.unsign(sysAccountPoString, SysAccountPO.class);
    }

}
