/*
 * Declares the operations on goods code batches: paged batch listing, adding a creation task,
 * regenerating and exporting a batch as text, paged detail search, and verifying or looking up a
 * single code. The batch management operations all take the current account, while verify and
 * detail take only a goods value object. The Excel export is marked deprecated alongside the text
 * export.
 */
package com.quatatec.customized.company.teddy.service;

import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeBatchPO;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeDetailPO;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsCodeBatchQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsCodeDetailQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyPageQuery;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.tokens.SysAccountPO;

public interface CusTeddyGoodsCodeService {

    //分页查询
    PageInfo<CusTeddyGoodsCodeBatchPO> queryBatchPage(CusTeddyGoodsCodeBatchQueryVo queryVo, CusTeddyPageQuery pageQuery, SysAccountPO currentUser);

    //添加创建任务
    void add(CusTeddyGoodsCodeBatchPO batchPO, SysAccountPO currentUser);

    //重新生成
    void repeat(String batchNo, SysAccountPO currentUser);

    //添加导出任务
    void exportCodeDetailTxt(CusTeddyGoodsCodeDetailQueryVo queryVo, SysAccountPO currentUser);

    //执行导出动作
    @Deprecated
    void exportCodeDetailExcel(CusTeddyGoodsCodeDetailQueryVo queryVo, SysAccountPO currentUser);

    //条件查询数据
    PageInfo<CusTeddyGoodsCodeDetailPO> queryDetailPage(CusTeddyGoodsCodeDetailQueryVo queryVo, CusTeddyPageQuery pageQuery, SysAccountPO currentUser);

    //验证
    void verify(CusTeddyGoodsVo goodsVo);

    //查询
    CusTeddyGoodsCodeDetailPO detail(CusTeddyGoodsVo goodsVo);
}
