/*
 * Exposes one POST endpoint that queries member points-reset plans matching the fields of a VO,
 * delegating to MbrIntegralResetService. Any exception thrown during the query is caught here and
 * turned into a FAILED ResponseData that carries the exception message. The caller therefore
 * always receives a response body rather than an error raised from this method.
 */
package com.quatatec.customized.company.ur.members.controller.rpc;

import com.quatatec.customized.company.ur.members.service.MbrIntegralResetService;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPO;
import com.quatatec.customized.facade.models.vo.CusUrMbrIntegralResetVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "积分清零计划feign")
@RequestMapping("/ur/integralResetRpc")
@RestController
public class IntegralResetRpcController {
    private static final Logger log = LoggerFactory.getLogger(IntegralResetRpcController.class);

    @Autowired
    private MbrIntegralResetService mbrIntegralResetService;


    /**
     * 查询积分清零计划信息
     * @param vo
     * @return
     */
    @ApiOperation(value = "积分清零计划查询",notes = "积分清零计划查询")
    @PostMapping("/selectByVo")
    ResponseData<List<CusUrMbrIntegralResetPO>> selectByVo(@RequestBody CusUrMbrIntegralResetVO vo){
        // The try covers only the service call, so every Exception it throws, checked or
        // unchecked, ends up in the catch below.
        try{

            return mbrIntegralResetService.selectByVo( vo );

        }catch (Exception e){
            // Logged at info level with the message only, so the stack trace is not recorded.
            log.info( e.getMessage() );
            // The code and message come from SysResponseEnum.FAILED, and the exception text goes
            // in as the data argument. The raw constructor means the declared List payload type is
            // not enforced on this path.
            return new ResponseData( SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage(), e.getMessage() );
        }
    }

}
