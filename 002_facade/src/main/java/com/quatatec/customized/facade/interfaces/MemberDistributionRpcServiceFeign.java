package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.po.CusDistributionExchangePO;
import com.quatatec.customized.facade.models.po.CusDistributionRecordPO;
import com.quatatec.customized.facade.models.vo.DistributionVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionPageVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionShareVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import javax.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 会员分销Rpc接口
 */
@FeignClient(value = "${feign.client.customized.name}", path = "${feign.client.customized.path}/memberDistributionRpc")
@Api(value = "分销RPC接口", tags = "分销RPC接口")
public interface MemberDistributionRpcServiceFeign {

    /**
     * 查分销
     * @param request
     * @return
     */
    @PostMapping("/queryDistribution")
    ResponseData<MemberDistributionPageVo> queryDistribution(@RequestBody @Valid MemberDistributionPageVo request);

    /**
     * 查看佣金规则
     * @param request
     * @return
     */
    @PostMapping("/querycommissionRegular")
    ResponseData<String> queryCommissionRegular(@RequestBody @Valid MemberDistributionPageVo request);

    /**
     * 查询佣金兑换记录
     * @param request
     * @return
     */
    @PostMapping("/queryCommissionExchange")
    ResponseData<PageInfo<CusDistributionExchangePO>> queryCommissionExchange(@RequestBody @Valid MemberDistributionVo request);

    /**
     * 查看佣金记录
     * @param request
     * @return
     */
    @PostMapping("/getCommissionRecord")
    ResponseData<PageInfo<CusDistributionRecordPO>> getCommissionRecord(@RequestBody MemberDistributionVo request);

    /**
     * 兑换比例
     * @param request
     * @return
     */
    @PostMapping("/queryExchangeRate")
    ResponseData<MemberDistributionPageVo> queryExchangeRate(@RequestBody @Valid MemberDistributionPageVo request);

    /**
     * 选择好友
     * @param request
     * @return
     */
    @PostMapping("/getChooseFriends")
    ResponseData<MemberDistributionShareVo> getChooseFriends(@RequestBody @Valid MemberDistributionShareVo request);

    /**
     * 分销海报
     * @param request
     * @return
     */
    @PostMapping("/getSharePosters")
    ResponseData<MemberDistributionShareVo> getSharePosters(@RequestBody @Valid MemberDistributionShareVo request);

    /**
     * 佣金兑换积分
     * @param request
     * @return
     */
    @PostMapping("/commissionExchangeIntegral")
    ResponseData commissionExchangeIntegral(@RequestBody MemberDistributionPageVo request);

    /**
     * 我的会员
     * @param request
     * @return
     */
    @PostMapping("/queryMyMember")
    ResponseData queryMyMember(@RequestBody DistributionVo request);

    /**
     * 分销开关
     * @param request
     * @return
     */
    @PostMapping("/queryCommissionIntegral")
    ResponseData<MemberDistributionPageVo> queryCommissionIntegral(@RequestBody MemberDistributionPageVo request);

}
