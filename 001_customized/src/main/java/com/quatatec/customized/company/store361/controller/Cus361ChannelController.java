/*
 * Exposes two POST endpoints under /channel. One is a paged query taking a JSON body, and the
 * other is an Excel export. Each endpoint resolves the logged-in stage user from the request
 * through TokenUtils. It then passes the user to Cus361ChannelService, which builds the response.
 */
package com.quatatec.customized.company.store361.controller;

import com.quatatec.customized.company.store361.service.Cus361ChannelService;
import com.quatatec.customized.facade.models.vo.Cus361ChannelReqVo;
import com.quatatec.customized.facade.models.vo.Cus361ChannelResVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "361定制-加盟商信息controller")
@RestController
@RequestMapping("/channel")
public class Cus361ChannelController {
    private static final Logger log = LoggerFactory.getLogger(Cus361ChannelController.class);
    @Autowired
    private Cus361ChannelService cus361ChannelService;
    @ApiOperation(value = "分页查询接口",notes = "分页查询接口", tags = {"分页查询接口"})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "channelCodeOrName", value = "加盟商code或者name条件", required = false, dataType = "Integer"),
            @ApiImplicitParam(name = "pageNumber", value = "当前页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(name = "pageSize", value = "页面大小", required = false, dataType = "Integer")
    })
    @PostMapping("/pageByVo")
    public ResponseData<PageInfo<Cus361ChannelResVo>> pageByVo(@RequestBody Cus361ChannelReqVo cus361ChannelReqVo,
                                                                HttpServletRequest request) {
        // The user is resolved per call and passed along with the filter. No exception handling
        // wraps this call, so failures here propagate to the framework, unlike the export
        // endpoint.
        return cus361ChannelService.pageByVo(cus361ChannelReqVo,TokenUtils.getStageUser(request));

    }
    @ApiOperation(value = "导出",notes = "导出", tags = {"导出"})
    @PostMapping("/exportExcel")
    public ResponseData exportExcel( HttpServletRequest request){
        // The user lookup sits outside the try, so a failure to read the token is not converted
        // into a FAILED response.
        SysAccountPO stageUser = TokenUtils.getStageUser(request);
        try {
            return cus361ChannelService.exportExcel(stageUser);
        }
        catch (Exception exception) {
            log.info("导出异常:{}", ExceptionUtils.getStackTrace(exception));
            // Service exceptions are logged with their stack trace at info level. They are
            // reported as the FAILED code with the exception's message.
            return new ResponseData(SysResponseEnum.FAILED.getCode(), exception.getMessage());
        }
    }
}
