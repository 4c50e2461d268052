/*
 * Declares lower-level stored-value card operations: adding a record, updating a card entity,
 * sending, receiving singly or in batch, and consuming. Send, single receive and consume return
 * void and can report failure only by throwing. The other three return ResponseData<String>.
 */
package com.quatatec.customized.company.ur.members.service;

import com.quatatec.customized.company.ur.members.models.storage.dto.ConsumeStorageDto;
import com.quatatec.customized.company.ur.members.models.storage.dto.SendStorageDTO;
import com.quatatec.customized.company.ur.members.models.storage.vo.StorageRecordVo;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardDonate;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPO;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardReceivedVO;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.math.BigDecimal;
import java.util.List;

/**
 * Description: 储值卡操作
 */
public interface StorageOpsService {

    ResponseData<String> addStorageOps(StorageRecordVo storageRecordVo);

    ResponseData<String> updateStorageOps(CusUrMbrStorageCardPO cusUrMbrStorageCardPO);

    void sendStorageOps(SendStorageDTO sendStorageDTO);

    /**
     * Batch receive takes the received request, the donation entities, a BigDecimal amount, a task
     * code and the member's record together. It shares CusUrStorageCardReceivedVO with
     * StorageCardService.receivedSendStorageCard.
     */
    ResponseData<String> batchReceivedStorageOps(CusUrStorageCardReceivedVO vo, List<CusUrMbrStorageCardDonate> list, BigDecimal storageAmount, String taskCode, MembersEsResponseVo mbrInfo);

    /**
     * Handles one donation entity.
     */
    void singleReceived(CusUrMbrStorageCardDonate cusUrMbrStorageCardDonate);

    void consumeStorageOps(ConsumeStorageDto consumeStorageDto);

}
