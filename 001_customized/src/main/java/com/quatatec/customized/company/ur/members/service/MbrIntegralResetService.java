/*
 * Service contract for member points reset records. It covers querying, the lookup before adding,
 * saving, disabling by batch number, running a task or the fill step by task id, and creating
 * periodic reset tasks from a record or by id. The save and disable methods are typed with the
 * same paged ResponseData as the list queries.
 */
package com.quatatec.customized.company.ur.members.service;

import com.quatatec.centerstageservice.models.po.SysAccountPo;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPO;
import com.quatatec.customized.facade.models.vo.CusUrMbrAddIntegralResetVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrIntegralResetResponseVo;
import com.quatatec.customized.facade.models.vo.CusUrMbrIntegralResetVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface MbrIntegralResetService {
    //查询
    ResponseData<PageInfo<CusUrMbrIntegralResetPO>> getMbrIntegralResetList(CusUrMbrIntegralResetVO cusUrMbrIntegralResetVO,SysAccountPo sysAccountPo);

    //新增前查询
    ResponseData<PageInfo<CusUrMbrIntegralResetPO>> addMbrIntegralResetList(CusUrMbrAddIntegralResetVO cusUrMbrIntegralResetVO, SysAccountPo sysAccountPo);

    //保存
    ResponseData<PageInfo<CusUrMbrIntegralResetPO>> runMbrIntegralReset(CusUrMbrIntegralResetPO cusUrMbrIntegralResetPO);

    //批量停用
    ResponseData<PageInfo<CusUrMbrIntegralResetPO>> disableMbrIntegralReset(Long batchNo,SysAccountPo sysAccountPo);

    //手动执行任务
    ResponseData<String> runTask(String taskId);

    //手动执行填坑
    ResponseData<String> runFillToPerform(String taskId);

    //根据查询条件查询中间表序号
    ResponseData<List<CusUrMbrIntegralResetPO>> selectByVo(CusUrMbrIntegralResetVO cusUrMbrIntegralResetVO);

    /**
     * Reads the reset records under one parent id; what the Boolean isIntegalDesc changes rests
     * with the implementation.
     */
    ResponseData<CusUrMbrIntegralResetResponseVo> getMbrIntegralResetListByParentId(Long parentId,Boolean isIntegalDesc);

    /**
     * Returns void, so failures can only surface as exceptions, unlike every other method here,
     * which answers with ResponseData.
     */
    void creatNewCircularTask(CusUrMbrIntegralResetPO cusUrMbrIntegralResetPO);

    /**
     * 周期性清零执行中
     * @param id
     * @return
     */
    ResponseData createNewIntegralResetById(Long id);
}
