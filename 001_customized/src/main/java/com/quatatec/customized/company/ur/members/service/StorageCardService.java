/*
 * Declares stored-value card management: paged card and record queries, exports, single add and
 * update, Excel imports from a file URL, batch audit, sending and receiving cards, task lists and
 * details, lookup by member card or stored-value card, consumption and template download. Methods
 * that take a Spring Pageable return a bare PageInfo. Methods that page without one return
 * PageInfo inside ResponseData. Most methods take the caller's account as an Optional, so
 * implementations must handle an empty one.
 */
package com.quatatec.customized.company.ur.members.service;

import com.alibaba.fastjson.JSONArray;
import com.quatatec.centerstageservice.models.po.FileImportTempPo;
import com.quatatec.customized.company.ur.members.models.storage.Model.StorageCardModel;
import com.quatatec.customized.company.ur.members.models.storage.vo.AuditAddBatchVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryRecordResponseVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageCardRecordVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageRequestVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageResponseVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryTaskDetailVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryTaskVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.UpdateStorageRequestVo;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKDETAILPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKPO;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardReceivedVO;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardSendVO;
import com.quatatec.customized.facade.models.vo.StorageCardConsumeRequestVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryStorageCardRequestVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryStorageCardResponseVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryVipCardRequestVO;
import com.quatatec.customized.facade.models.vo.StorageCardQueryVipCardResponseVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;

/**
 * Description: 储值卡管理
 */
public interface StorageCardService {

    /**
     * Filtered by a request object, scoped by the Optional account and paged by the Pageable.
     */
    PageInfo<QueryStorageResponseVo> queryStorageCardList(QueryStorageRequestVo requestVo,
                                                          Optional<SysAccountPO> currentAccount, Pageable pageable);
    ResponseData<String> updateStorageCard(UpdateStorageRequestVo vo);

    ResponseData<String> addStorageCard(StorageCardModel storageCardModel);

    /**
     * Both imports take only a file URL string and the account; their ResponseData declares no
     * payload type.
     */
    ResponseData importStorageCardExcel(String fileUrl, Optional<SysAccountPO> currentAccount);

    ResponseData importStorageCardPay(String fileUrl, Optional<SysAccountPO> currentAccount);

    ResponseData auditAddBatchStorageCard(AuditAddBatchVo vo, Optional<SysAccountPO> currentAccount);

    ResponseData sendStorageCard(CusUrStorageCardSendVO cusUrStorageCardSendVO);

    ResponseData receivedSendStorageCard(CusUrStorageCardReceivedVO vo);

    ResponseData<PageInfo<CusUrMbrStorageCardRecordPO>> queryStorageCardRecord(QueryStorageCardRecordVo vo, Optional<SysAccountPO> currentAccount);
    /**
     * Unlike exportStorageCardExcel and exportStorageCardRecordExcel, which return a String
     * payload, this export returns a page of record entities.
     */
    ResponseData<PageInfo<CusUrMbrStorageCardRecordPO>> storageCardRecordExport(QueryStorageCardRecordVo queryStorageCardRecordVo,
                                                                                Optional<SysAccountPO> currentAccount);
    /**
     * Same request type as queryStorageCardRecord, but paged by a Pageable and returning response
     * VOs rather than entities inside ResponseData.
     */
    PageInfo<QueryRecordResponseVo> queryStorageCardRecordList(QueryStorageCardRecordVo vo, Optional<SysAccountPO> currentAccount, Pageable pageable);

    ResponseData<String> exportStorageCardExcel(QueryStorageRequestVo vo, Optional<SysAccountPO> currentAccount);

    /**
     * Task lists and task details each return pages of their own persistence entities, with paging
     * carried inside the request objects.
     */
    ResponseData<PageInfo<CusUrMbrStorageCardTASKPO>> queryTaskList(QueryTaskVo queryTaskVo, Optional<SysAccountPO> currentAccount);
    ResponseData<PageInfo<CusUrMbrStorageCardTASKDETAILPO>> queryTaskDetail(QueryTaskDetailVo queryTaskVo, Optional<SysAccountPO> currentAccount);

    ResponseData<String> exportStorageCardRecordExcel(QueryStorageCardRecordVo queryStorageCardRecordVo, Optional<SysAccountPO> currentAccount);

    /**
     * Returns a fastjson JSONArray for a task code instead of a typed list, so callers must read
     * its elements by hand.
     */
    JSONArray scanTaskReceivedStorageCard(String taskCode);

    ResponseData<StorageCardQueryVipCardResponseVO> getStorageCardByVipCard(StorageCardQueryVipCardRequestVO storageCardQueryVipCardRequestVO);

    ResponseData<StorageCardQueryStorageCardResponseVO> getStorageCardByStorageCard(StorageCardQueryStorageCardRequestVO storageCardQueryStorageCardRequestVO);

    ResponseData<String> storageConsume(StorageCardConsumeRequestVO storageCardConsumeRequestVO);

    /**
     * Selected by a file type string; the payload is a FileImportTempPo.
     */
    ResponseData<FileImportTempPo> downloadTemplate(String fileType);

    /**
     * Takes company and brand ids as separate arguments instead of an account, and returns a plain
     * list rather than a page.
     */
    List<CusUrMbrStorageCardRecordPO> assembleExportData(QueryStorageCardRecordVo queryStorageCardRecordVo, Long companyId, Long brandId);

    /**
     * Returns a boxed Boolean, so a null result is possible; the only input is the company id.
     */
    Boolean getMemberDataDesensitizeByAccountConfig(Long companyId);
}
