/*
 * Exposes stored-value card endpoints under /miniStorageCard that take JSON request bodies checked
 * by Bean Validation. Card lookup, password change and record listing forward to
 * CusUrMbrStorageCardService and return its ResponseData. The lookup passes only the member code;
 * the other two pass the whole request object. The injected service is the only shared state.
 */
package com.quatatec.customized.company.ur.members.controller;

import com.quatatec.customized.company.ur.members.models.storage.vo.DonateToMemberRequestVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.JudgeMemberRequestVo;
import com.quatatec.customized.company.ur.members.service.CusUrMbrStorageCardService;
import com.quatatec.customized.facade.models.vo.ChangePasswordRequestVo;
import com.quatatec.customized.facade.models.vo.MiniQueryStorageRequestVo;
import com.quatatec.customized.facade.models.vo.MiniQueryStorageResponseVo;
import com.quatatec.customized.facade.models.vo.QueryRecordListRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 小程序储值卡对外接口
 */
@Api(tags = "储值卡two", description = "小程序查询储值卡操作，外部调用")
@RestController
@RequestMapping("/miniStorageCard")
public class MiniStorageCardController {
    private static final Logger log = LoggerFactory.getLogger(MiniStorageCardController.class);

    @Autowired
    private CusUrMbrStorageCardService cusUrMbrStorageCardService;

    @ApiOperation(value = "根据memberCode查询储值卡上信息",
            notes = "第一次调用查询接口时，生成卡号条形码和密码条形码", produces = "application/json", position = 0)
    @PostMapping("/queryMiniStorage")
    public ResponseData<MiniQueryStorageResponseVo> queryMiniStorage(@RequestBody @Valid MiniQueryStorageRequestVo miniQueryStorageRequestVo) {
        // Only memberCode is read from the request object; any other fields are not passed on.
        return  cusUrMbrStorageCardService.queryStorageCard(miniQueryStorageRequestVo.getMemberCode());
    }

    @ApiOperation(value = "修改密码",
            notes = "", produces = "application/json", position = 0)
    @PostMapping("/changePassword")
    public ResponseData changePassword(@RequestBody @Valid ChangePasswordRequestVo changePasswordRequestVo) {
        // The raw ResponseData type lets the service return any payload, which is passed back
        // untouched.
        return cusUrMbrStorageCardService.changePassword(changePasswordRequestVo);
    }

    /**
     * Follows the same validation and forwarding pattern as the password endpoint; the whole
     * request object is handed to the service.
     */
    @ApiOperation(value = "查询储值卡记录列表",
            notes = "第一次调用查询接口时，生成卡号条形码和密码条形码", produces = "application/json", position = 0)
    @PostMapping("/queryRecordList")
    public ResponseData queryRecordList(@RequestBody @Valid QueryRecordListRequestVo queryRecordListRequestVo) {
        return cusUrMbrStorageCardService.queryRecordList(queryRecordListRequestVo);
    }

    /**
     * Binds and validates a JSON body in the same way as the endpoints above.
     */
    @ApiOperation(value = "根据手机号查询是否会员",
            produces = "application/json", position = 0)
    @PostMapping("/judgeMember")
    public ResponseData<String> judgeMember(@RequestBody @Valid JudgeMemberRequestVo judgeMemberRequestVo) {
        //todo
        return null;
    }

    /**
     * The body is validated like the other JSON endpoints; the notes string is Swagger
     * documentation only.
     */
    @ApiOperation(value = "赠送余额给其它会员(通过手机号)",
            notes = "-- 转赠 1->2\n" +
                    "(UPDATE t_mbr_storage SET balance=balance-'Balance' WHERE member_code='memberCode') and " +
                    "( INSERT INTO t_mbr_storage_donate (from_member_code,from_status,to_member_code,to_status,balance,over_status) VALUES (1,'memberCode',2,'memberCode','Balance',0))"
            , produces = "application/json", position = 0)
    @PostMapping("/donateToMember")
    public ResponseData<String> donateToMember(@RequestBody @Valid DonateToMemberRequestVo donateToMemberRequestVo) {
        //todo
        return null;
    }

    @ApiOperation(value = "领取余额", notes = " 返回领取的总额，查询t_mbr_storage_donate表中memberCode为当前值并且转赠未完成并时间未超过24H的余额" +
            "(UPDATE t_mbr_storage SET balance=balance+50.00 WHERE member_code='memberCode') and " +
            "(UPDATE t_mbr_storage_donate SET to_status=2,over_status=1 WHERE to_member_code='memberCode'); "
            , produces = "application/json", position = 0)
    @PostMapping("/receiveBalance")
    public ResponseData<String> receiveBalance(@ApiParam(name = "memberCode", value = "会员code", required = true) String memberCode) {
        //todo
        return null;
    }

    /**
     * Binds memberCode the same way as the receive endpoint, from a plain request parameter.
     */
    @ApiOperation(value = "余额过期，非对外接口", notes = "赠送余额行为发生时，把对应需领取的信息写到mq，设定时间24H消费，24小时候通过校验转赠表状态将余额过期退回 另设一定时任务来查转赠表补数据"
            , produces = "application/json", position = 0)
    @PostMapping("/expireBalance")
    public ResponseData<String> expireBalance(@ApiParam(name = "memberCode", value = "会员code", required = true) String memberCode) {
        //todo
        return null;
    }

}
