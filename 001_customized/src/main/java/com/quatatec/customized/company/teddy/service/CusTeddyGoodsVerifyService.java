package com.quatatec.customized.company.teddy.service;

import com.quatatec.customized.facade.models.po.CusTeddyGoodsVerifyBatchPO;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVerifyBatchQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVerifyDetailQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyPageQuery;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.tokens.SysAccountPO;

/**
 * @description:  泰迪熊商品验证码
 */
public interface CusTeddyGoodsVerifyService {
    //分页查询
    PageInfo<CusTeddyGoodsVerifyBatchPO> queryBatchPage(CusTeddyGoodsVerifyBatchQueryVo queryVo, CusTeddyPageQuery pageQuery, SysAccountPO currentUser);
    //添加创建任务
    void add(CusTeddyGoodsVerifyBatchPO batchPO, SysAccountPO currentUser);
    //重新生成
    void repeat(String batchNo, SysAccountPO currentUser);
    //添加导出任务
    void exportVerifyDetailTxt(CusTeddyGoodsVerifyDetailQueryVo queryVo, SysAccountPO currentUser);
}
