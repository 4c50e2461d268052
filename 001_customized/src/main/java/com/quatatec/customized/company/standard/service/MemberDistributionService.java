package com.quatatec.customized.company.standard.service;

import com.quatatec.customized.facade.models.po.CusDistributionExchangePO;
import com.quatatec.customized.facade.models.po.CusDistributionRecordPO;
import com.quatatec.customized.facade.models.po.CusDistributionRegxPO;
import com.quatatec.customized.facade.models.vo.DistributionMemeberResVo;
import com.quatatec.customized.facade.models.vo.DistributionVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionPageVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionRegxVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionShareVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import com.quatatec.customized.facade.models.vo.SubordinateMemeberResVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.Optional;

import org.springframework.data.domain.Pageable;

/**
* 分销会员
*/
public interface MemberDistributionService {

    /**
     * 添加分销配置规则
     * @param vo
     * @return
     */
    ResponseData addAndUpdateDistributionRegx(MemberDistributionRegxVo vo);
    /**
     * 分销会员管理列表
     * @param vo
     * @param currentUser
     * @return
     */
    PageInfo<DistributionMemeberResVo> queryDistributionMemberList(DistributionVo vo, Optional<SysAccountPO> currentUser,Pageable pageable);
    /**
     * 分销会员管理列表导出
     * @param vo
     * @param currentUser
     * @return
     */
    ResponseData exportDistributionMemberList(DistributionVo vo, Optional<SysAccountPO> currentUser);
    /**
     * 分销会员管理审核
     * @param vo
     * @return
     */
    ResponseData updateDistributionState(DistributionMemeberResVo vo);
    /**
     * 查询分销配置规则
     * @param vo
     * @return
     */
    ResponseData<CusDistributionRegxPO> findDistributionRegx(MemberDistributionRegxVo vo);
    /**
     * 查询佣金兑换明细
     * @param vo
     * @return
     */
    ResponseData<PageInfo<CusDistributionExchangePO>> findDistributionExchange(MemberDistributionVo vo);

    /**
     * 兑换明细导出
     * @param vo
     * @param currentUser
     * @return
     */
    ResponseData commissionExchangeExport(MemberDistributionVo vo, Optional<SysAccountPO> currentUser);

    /**
     * 会员佣金规则查询
     * @param vo
     * @return
     */
    ResponseData<MemberDistributionPageVo> queryDistribution(MemberDistributionPageVo vo);

    /**
     * 佣金周期查询
     * @param vo
     * @return
     */
    ResponseData<String> queryCommissionRegular(MemberDistributionPageVo vo);

    /**
     * 积分兑换比例查询
     * @param vo
     * @return
     */
    ResponseData<MemberDistributionPageVo> queryExchangeRate(MemberDistributionPageVo vo);

    /**
     * 小程序佣金积分兑换比例查询
     * @param vo
     * @return
     */
    ResponseData<MemberDistributionPageVo> queryCommissionIntegral(MemberDistributionPageVo vo);

    /**
     * 定时驱动佣金到账
     * @param param
     * @return
     */
    ResponseData runCommissionTask(String param);

    /**
     * 分销提成
     * @param vo
     * @return
     */
    ResponseData<PageInfo<CusDistributionRecordPO>> queryCommissionRecord(MemberDistributionVo vo);

    /**
     * 分销提成导出
     * @param vo
     * @param currentUser
     * @return
     */
    ResponseData commissionRecordExport(MemberDistributionVo vo, Optional<SysAccountPO> currentUser);

    /**
     * 申请代言人且团长推荐
     * @param vo
     * @return
     */
    ResponseData<MemberDistributionShareVo> getChooseFriends(MemberDistributionShareVo vo);

    /**
     * 申请代言人且海报分享
     * @param vo
     * @return
     */
    ResponseData<MemberDistributionShareVo> getSharePosters(MemberDistributionShareVo vo);

    /**
     * 佣金兑换积分
     * @param vo
     * @return
     */
    ResponseData commissionExchangeIntegral(MemberDistributionPageVo vo);


    /**
     *  查询下线列表
     * @param vo
     * @param currentUser
     * @param pageable
     * @return
     */
    PageInfo<SubordinateMemeberResVo> querySubordinateMemberList(DistributionVo vo, Optional<SysAccountPO> currentUser, Pageable pageable);

    /**
     * 下线列表导出
     * @param vo
     * @param currentUser
     * @return
     */
    ResponseData exportSubordinateMemberList(DistributionVo vo, Optional<SysAccountPO> currentUser);

    /**
     *  解除绑定
     * @param vo
     * @return
     */
    ResponseData cancelBind(MemberDistributionVo vo,Optional<SysAccountPO> currentUser);


    /**
     * 分销导入
     *
     * @param param
     * @return
     */
    ResponseData<String> importDistributionExcel(String param,Optional<SysAccountPO> currentUser);


}
