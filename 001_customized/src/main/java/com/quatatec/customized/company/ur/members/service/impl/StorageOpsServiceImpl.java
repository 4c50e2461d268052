/*
 * Keeps members' stored-value card balances. It covers opening a card, changing its balance,
 * sending a gift to another member, receiving gifts, refunding a pending gift to its giver, and
 * spending at the point of sale. Most operations change the card table through its mapper and
 * write a ledger row to the record table with a bill number and an overage, meaning the balance
 * after the operation. Every path except sending also passes a StorageCardRequestVO list to the
 * connector's batchSaveStorageCard, which the code's own comments describe as syncing to the
 * offline stores. Gifts move through the donation table: sendStorageOps deducts from the giver and
 * opens a pending row, batchReceivedStorageOps credits the recipient and updates the rows by id,
 * and singleReceived moves a still-pending row to refunded and credits the giver back. A non-zero
 * connector result code is only logged and never changes what a method returns.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.StorageCardListRequestVO;
import com.quatatec.connectorservice.entity.common.StorageCardRequestVO;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.couponfacade.interfaces.UtilsServiceFeign;
import com.quatatec.customized.common.utils.Assert;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.ur.members.models.storage.dto.ConsumeStorageDto;
import com.quatatec.customized.company.ur.members.models.storage.dto.SendStorageDTO;
import com.quatatec.customized.company.ur.members.models.storage.vo.StorageRecordVo;
import com.quatatec.customized.company.ur.members.service.StorageOpsService;
import com.quatatec.customized.facade.enums.StorageCardDonate.StorageCardDonateFromStatusEnum;
import com.quatatec.customized.facade.enums.StorageCardDonate.StorageCardDonateOverStatusEnum;
import com.quatatec.customized.facade.enums.StorageCardDonate.StorageCardDonateToStatusEnum;
import com.quatatec.customized.facade.enums.StorageOpsTypeEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardDonate;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardDonateExample;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPO;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardReceivedVO;
import com.quatatec.customized.mappers.CusUrMbrStorageCardDonateMapper;
import com.quatatec.customized.mappers.CusUrMbrStorageCardPOMapper;
import com.quatatec.customized.mappers.CusUrMbrStorageCardRecordPOMapper;
import com.quatatec.members.facade.service.ur.UrMemberApiService;
import com.quatatec.members.facade.ur.vo.MemberRequestCardNoVo;
import com.quatatec.members.facade.ur.vo.MemberResponseCardNoVo;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class StorageOpsServiceImpl implements StorageOpsService {

    private static final Logger log = LoggerFactory.getLogger(StorageOpsServiceImpl.class);

    /**
     * Card table access: inserts, balance updates keyed by card number or by member code, and
     * lookups by example.
     */
    @Autowired
    private CusUrMbrStorageCardPOMapper cusUrMbrStorageCardPOMapper;

    /**
     * Ledger table; each balance-changing path below writes its rows here.
     */
    @Autowired
    private CusUrMbrStorageCardRecordPOMapper cusUrMbrStorageCardRecordPOMapper;

    /**
     * Member service, used for the card holder's name, phone and member code in updateStorageOps
     * and for the giver's gender in singleReceived.
     */
    @Autowired
    private UrMemberApiService urMemberApiService;

    /**
     * Remote utility service, used only in addStorageOps to turn the card number and the password
     * into barcode strings.
     */
    @Autowired
    private UtilsServiceFeign utilsServiceFeign;

    /**
     * Donation table holding gift transfers between members, with separate from, to and overall
     * status columns.
     */
    @Autowired
    private CusUrMbrStorageCardDonateMapper cusUrMbrStorageCardDonateMapper;

    /**
     * Connector whose batchSaveStorageCard receives each change that is pushed to the offline
     * side.
     */
    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    @Override
    public ResponseData<String> addStorageOps(StorageRecordVo vo) {
        // Builds the card row straight from the request, with the request balance as the opening
        // balance; no lookup of an existing card is done first.
        CusUrMbrStorageCardPO storageCardPO = CusUrMbrStorageCardPO.builder()
                .memberCode(vo.getMemberCode())
                .storageCardNo(vo.getStorageCardNum())
                .brandId(vo.getBrandId())
                .sysCompanyId(vo.getSysCompanyId())
                .createUserId(vo.getCreateUserId())
                .createUserName(vo.getCreateUserName())
                .createDate(new Date())
                .vipCardNo(vo.getVipCardNum())
                .balance(vo.getBalance())
                .password(vo.getPassword())
                .build();
        // Two remote barcode calls, one for the card number and one for the password; only
        // getData() of each response is stored on the row.
        ResponseData<String> storageCardNumBarCode = utilsServiceFeign.getBarcode(storageCardPO.getStorageCardNo());
        ResponseData<String> passwordBarCode = utilsServiceFeign.getBarcode(storageCardPO.getPassword());
        storageCardPO.setCardNoBarCode(storageCardNumBarCode.getData());
        storageCardPO.setPasswordBarCode(passwordBarCode.getData());
        // This method declares no @Transactional, so unless a caller's transaction spans it, this
        // insert does not roll back with the later steps.
        cusUrMbrStorageCardPOMapper.insertSelective(storageCardPO);
        // A remark of "3" creates the card only, with no ledger row and no connector push; any
        // other remark, null included, takes the full path.
        if(!"3".equals(vo.getRemark())) {
            // The same generated id becomes the ledger bill number and the connector document
            // number, which links the two records.
            String uuid = UUIDGenerator.get20UUID();
            // Opening ledger row: amount and overage both equal the opening balance, so a card
            // opened with 200 records balance 200 and overage 200.
            CusUrMbrStorageCardRecordPO recordPO = CusUrMbrStorageCardRecordPO.builder()
                    .sysCompanyId(vo.getSysCompanyId())
                    .mbrName(vo.getVipName())
                    .brandId(vo.getBrandId())
                    .memberCode(vo.getMemberCode())
                    .opsName(vo.getCreateUserName())
                    .mbrCardNo(vo.getVipCardNum())
                    .vipCardNo(vo.getVipCardNum())
                    .storageCardNo(vo.getStorageCardNum())
                    .opType(StorageOpsTypeEnum.ADD.getCode())
                    .balance(vo.getBalance())
                    .mbrPhone(vo.getPhone())
                    .createDate(new Date())
                    .remark("操作人：" + vo.getCreateUserName())
                    .billNo(uuid)
                    .targetName("-")
                    .overage(vo.getBalance())
                    .build();

            cusUrMbrStorageCardRecordPOMapper.insertSelective(recordPO);
            StorageCardRequestVO cardRequestVO = new StorageCardRequestVO();
            cardRequestVO.setBrandId(vo.getBrandId());
            cardRequestVO.setCardCode(vo.getVipCardNum());
            cardRequestVO.setStoredCardNo(vo.getStorageCardNum());
            cardRequestVO.setUpdateBalance(vo.getBalance());
            cardRequestVO.setCreater(vo.getCreateUserName());
            cardRequestVO.setVipName(vo.getVipName());
            cardRequestVO.setPhone(vo.getPhone());
            // Type "1" is sent here, "2" in updateStorageOps and "5" in consumeStorageOps; here
            // both balance and update balance are the opening amount.
            cardRequestVO.setType("1");
            cardRequestVO.setBalance(vo.getBalance());
            cardRequestVO.setDocumentNo(uuid);
            // sysCompanyId must be non-null, since toString() is called on it.
            cardRequestVO.setCorpCode(vo.getSysCompanyId().toString());
            StorageCardListRequestVO requestVO = new StorageCardListRequestVO();
            ArrayList<StorageCardRequestVO> storageCardRequestVOS = new ArrayList<>();
            storageCardRequestVOS.add(cardRequestVO);
            requestVO.setList(storageCardRequestVOS);
            requestVO.setBrandId(vo.getBrandId());
            //同步到线下
            Result result = connectorServiceFeign.batchSaveStorageCard(requestVO);
            // A non-zero code is only logged; the success response below is returned either way.
            if (result.getCode() != 0) {
                log.info("储值卡新增同步线下失败");
            }
        }
        return ResponseDataUtil.getSuccessData("success");
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public ResponseData<String> updateStorageOps(CusUrMbrStorageCardPO cusUrMbrStorageCardPO) {
        // A zero count means the update matched no row, and the method returns a failure before
        // writing anything else.
        int count = cusUrMbrStorageCardPOMapper.updateBalanceByStorageCardNo(cusUrMbrStorageCardPO);
        if (count == 0) {
            return ResponseDataUtil.getFailedData(
                    null, "请输入正确卡号或金额");
        }

        // Re-reads the card in the same transaction so the balance seen is the one just written;
        // get(0) is reached only after the update matched a row for this card number.
        CusUrMbrStorageCardPOExample cusUrMbrStorageCardPOExample = new CusUrMbrStorageCardPOExample();
        CusUrMbrStorageCardPOExample.Criteria criteria = cusUrMbrStorageCardPOExample.createCriteria();
        criteria.andStorageCardNoEqualTo(cusUrMbrStorageCardPO.getStorageCardNo());
        List<CusUrMbrStorageCardPO> cusUrMbrStorageCardPOS =
                cusUrMbrStorageCardPOMapper.selectByExample(cusUrMbrStorageCardPOExample);
        MemberRequestCardNoVo memberRequestCardNoVo = new MemberRequestCardNoVo();
        memberRequestCardNoVo.setSysCompanyId(cusUrMbrStorageCardPO.getSysCompanyId());
        memberRequestCardNoVo.setBrandId(cusUrMbrStorageCardPO.getBrandId());
        // The member lookup uses the vip card number from the stored row, not from the request,
        // and sets the wxMembers flag.
        memberRequestCardNoVo.setCardNo(cusUrMbrStorageCardPOS.get(0).getVipCardNo());
        memberRequestCardNoVo.setWxMembers(true);
        ResponseData<MemberResponseCardNoVo> membersInfoByCardNoRes =
                urMemberApiService.getMembersInfoByCardNo(memberRequestCardNoVo);
        // A failed lookup or an empty result returns a failure response without throwing. The
        // transaction is marked rollback-only, so the balance update above is undone.
        if (membersInfoByCardNoRes.getCode() == SysResponseEnum.FAILED.getCode()
                || membersInfoByCardNoRes.getData() == null) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ResponseDataUtil.getFailedData(
                    null, "该卡号持有者不是会员");
        }

        // Ledger row for the edit: balance holds the request amount and overage holds the re-read
        // balance, so a request of 50 with a re-read balance of 150 records balance 50 and overage
        // 150.
        String uuid = UUIDGenerator.get20UUID();
        CusUrMbrStorageCardRecordPO cusUrMbrStorageCardRecordPO = CusUrMbrStorageCardRecordPO.builder()
                .sysCompanyId(cusUrMbrStorageCardPO.getSysCompanyId())
                .brandId(cusUrMbrStorageCardPO.getBrandId())
                .opsName(cusUrMbrStorageCardPO.getCreateUserName())
                .mbrCardNo(cusUrMbrStorageCardPOS.get(0).getVipCardNo())
                .balance(cusUrMbrStorageCardPO.getBalance())
                .storageCardNo(cusUrMbrStorageCardPO.getStorageCardNo())
                .createDate(new Date())
                .opType(StorageOpsTypeEnum.EDIT.getCode())
                .billNo(uuid)
                .overage(cusUrMbrStorageCardPOS.get(0).getBalance())
                .targetName("-")
                .mbrName(membersInfoByCardNoRes.getData().getName())
                .mbrPhone(membersInfoByCardNoRes.getData().getPhone())
                .memberCode(membersInfoByCardNoRes.getData().getMemberCode())
                .remark("操作人：" + cusUrMbrStorageCardPO.getCreateUserName())
                .build();
        // Holder name, phone and member code come from the member service rather than the request,
        // so the ledger shows the holder found above.
        cusUrMbrStorageCardRecordPOMapper.insertSelective(cusUrMbrStorageCardRecordPO);

        StorageCardRequestVO cardRequestVO = new StorageCardRequestVO();
        cardRequestVO.setBrandId(cusUrMbrStorageCardPO.getBrandId());
        cardRequestVO.setCardCode(cusUrMbrStorageCardPOS.get(0).getVipCardNo());
        cardRequestVO.setStoredCardNo(cusUrMbrStorageCardPO.getStorageCardNo());
        cardRequestVO.setUpdateBalance(cusUrMbrStorageCardPO.getBalance());
        cardRequestVO.setCreater(cusUrMbrStorageCardPO.getCreateUserName());
        cardRequestVO.setVipName(membersInfoByCardNoRes.getData().getName());
        cardRequestVO.setPhone(membersInfoByCardNoRes.getData().getPhone());
        // Update balance carries the request amount and balance the re-read card balance, matching
        // the ledger row's balance and overage.
        cardRequestVO.setBalance(cusUrMbrStorageCardPOS.get(0).getBalance());
        cardRequestVO.setType("2");
        cardRequestVO.setDocumentNo(uuid);
        cardRequestVO.setCorpCode(cusUrMbrStorageCardPO.getSysCompanyId().toString());

        StorageCardListRequestVO requestVO = new StorageCardListRequestVO();
        ArrayList<StorageCardRequestVO> storageCardRequestVOS = new ArrayList<>();
        storageCardRequestVOS.add(cardRequestVO);
        requestVO.setList(storageCardRequestVOS);
        requestVO.setBrandId(cusUrMbrStorageCardPO.getBrandId());
        log.info("流水写线下batchSaveStorageCard param:{}", requestVO);
        Result result = connectorServiceFeign.batchSaveStorageCard(requestVO);
        // As in addStorageOps, a non-zero connector code is only logged, and the local update and
        // ledger row stay in the transaction.
        if (result.getCode() != 0) {
            log.info("储值卡充值同步线下失败");
        }
        log.info("流水写线下batchSaveStorageCard 出参:{}", result);
        return ResponseDataUtil.getSuccessData("success");
    }

    @Override
    @Transactional
    public void sendStorageOps(SendStorageDTO so) {
        // Giver's side of a gift, written as a negative amount with the expected remaining
        // balance: old balance 100 and gift 30 give balance -30 and overage 70. The overage comes
        // from the caller's oldBalance, not from the database.
        CusUrMbrStorageCardRecordPO cusUrMbrStorageCardRecordPO = CusUrMbrStorageCardRecordPO.builder()
                .sysCompanyId(so.getSysCompanyId())
                .brandId(so.getBrandId())
                .memberCode(so.getFromMemberCode())
                .vipName(so.getFromVipName())
                .vipCardNo(so.getFromVipCardNo())
                .phone(so.getFromPhone())
                .balance(so.getBalance().negate())
                .opType(StorageOpsTypeEnum.SEND.getCode())
                .targetName(so.getToTargetName())
                .opsName(so.getFromVipName())
                .billNo(so.getBillNo())
                .overage(so.getOldBalance().subtract(
                        so.getBalance()))
                .createDate(new Date())
                .valid(true)
                .version(1)
                .storageCardNo(so.getFromStorageCardNo())
                .mbrName(so.getFromVipName())
                .mbrCardNo(so.getFromVipCardNo())
                .mbrPhone(so.getFromPhone())
                .orderNo("-")
                .remark(so.getFromVipName() + "转赠" + so.getToTargetName())
                .build();

        // Uses insert rather than insertSelective, so every column is written, including the
        // fields the builder left unset.
        cusUrMbrStorageCardRecordPOMapper.insert(cusUrMbrStorageCardRecordPO);

        // The donation row starts as sent on the from side, pending reception on the to side and
        // undone overall; singleReceived matches exactly these three states.
        CusUrMbrStorageCardDonate cusUrMbrStorageCardDonate = CusUrMbrStorageCardDonate.builder()
                .sysCompanyId(so.getSysCompanyId())
                .brandId(so.getBrandId())
                .fromMemberCode(so.getFromMemberCode())
                .fromVipName(so.getFromVipName())
                .fromPhone(so.getFromPhone())
                .fromVipCardNo(so.getFromVipCardNo())
                .fromStatus(StorageCardDonateFromStatusEnum.SED.getState())
                .toTargetName(so.getToTargetName())
                .toTargetMemberCode(so.getToTargetMemberCode())
                .toStatus(StorageCardDonateToStatusEnum.PENDING_RECEPTION.getState())
                .balance(so.getBalance())
                .overStatus(StorageCardDonateOverStatusEnum.UNDONE.getState())
                .createDate(new Date())
                .valid(true)
                .build();
        cusUrMbrStorageCardDonateMapper.insert(cusUrMbrStorageCardDonate);
        // The deduction runs last, after both inserts and in the same transaction; a zero count is
        // reported as insufficient balance. Nothing is pushed to the connector for a send.
        int count = cusUrMbrStorageCardPOMapper.deBalanceByMemberCode(so.getBalance(), so.getFromMemberCode());
        Assert.isTrue(count > 0, "转增失败，您的储值卡余额不足");
    }

    @Override
    @Transactional
    public ResponseData<String> batchReceivedStorageOps(CusUrStorageCardReceivedVO vo,
                                                        List<CusUrMbrStorageCardDonate> cusUrMbrStorageCardDonates,
                                                        BigDecimal oldBlance, String storageCarNo, MembersEsResponseVo membersEsResponseVo) {
        // Sums every donation into balances and moves oldBlance forward one donation at a time, so
        // each row's overage is the recipient's balance after that donation: from 50, donations of
        // 10 and 20 give overages 60 and 80 and a total of 30.
        BigDecimal balances = new BigDecimal(0);
        // Ids, ledger rows and connector entries are added one of each per donation, in donation
        // order, so all three lists end up the same size.
        List<Long> ids = new ArrayList<>(cusUrMbrStorageCardDonates.size());
        List<CusUrMbrStorageCardRecordPO> recordPOS = new ArrayList<>(cusUrMbrStorageCardDonates.size());
        List<StorageCardRequestVO> storageCardRequestVOList = new ArrayList<>(cusUrMbrStorageCardDonates.size());
        for (CusUrMbrStorageCardDonate donate : cusUrMbrStorageCardDonates) {
            BigDecimal singleBalance = donate.getBalance();
            balances = balances.add(singleBalance);
            oldBlance = oldBlance.add(singleBalance);
            // Collected for the donation update below, whose count must equal this list's size.
            ids.add(donate.getMbrStorageDonate());
            // Each donation gets its own bill number, shared by its ledger row and its connector
            // entry.
            String billNo = UUIDGenerator.get20UUID();
            // memberCode, vipName, vipCardNo and phone come from the giver, while mbrName,
            // mbrCardNo and mbrPhone describe the recipient.
            recordPOS.add(CusUrMbrStorageCardRecordPO.builder()
                    .sysCompanyId(vo.getSysCompanyId())
                    .brandId(vo.getBrandId())
                    .memberCode(donate.getFromMemberCode())
                    .vipName(donate.getFromVipName())
                    .vipCardNo(donate.getFromVipCardNo())
                    .phone(donate.getFromPhone())
                    .balance(singleBalance)
                    .opType(StorageOpsTypeEnum.RECEIVE.getCode())
                    .billNo(billNo)
                    .targetName(donate.getToTargetName())
                    .opsName(donate.getToTargetName())
                    .overage(oldBlance)
                    .createDate(new Date())
                    .valid(true)
                    .version(1)
                    .mbrName(donate.getToTargetName())
                    .mbrCardNo(vo.getVipCardNo())
                    .mbrPhone(membersEsResponseVo.getPhone())
                    .storageCardNo(storageCarNo)
                    .orderNo("-")
                    .remark(donate.getFromVipName() + "转赠" + donate.getToTargetName())
                    .build());

            // The connector entry mirrors the ledger row: updateBalance is this donation's amount,
            // balance is the running total, and the type is the RECEIVE code as a string.
            StorageCardRequestVO storageCardRequestVO = new StorageCardRequestVO();
            storageCardRequestVO.setCardCode(vo.getVipCardNo());
            storageCardRequestVO.setVipName(donate.getToTargetName());
            storageCardRequestVO.setSex(membersEsResponseVo.getGender());
            storageCardRequestVO.setPhone(membersEsResponseVo.getPhone());
            storageCardRequestVO.setUpdateBalance(singleBalance);
            storageCardRequestVO.setBalance(oldBlance);
            storageCardRequestVO.setStoredCardNo(storageCarNo);
            storageCardRequestVO.setCreater(donate.getToTargetName());
            storageCardRequestVO.setTransferPerson(donate.getFromVipName());
            storageCardRequestVO.setDonee(donate.getToTargetName());
            storageCardRequestVO.setType(String.valueOf(StorageOpsTypeEnum.RECEIVE.getCode()));
            storageCardRequestVO.setDocumentNo(billNo);
            storageCardRequestVO.setCorpCode(String.valueOf(vo.getSysCompanyId()));

            storageCardRequestVOList.add(storageCardRequestVO);
        }

        // The recipient is credited once with the total rather than once per donation; at least
        // one row for vo's member code must change.
        int count = cusUrMbrStorageCardPOMapper.addBalanceByMemberCode(balances, vo.getMemberCode());
        Assert.isTrue(count > 0, "增加受赠人储值卡余额错误");

        // Every id must be updated; if any donation row is left unchanged, the count falls short
        // of ids.size() and the assertion fails.
        count = cusUrMbrStorageCardDonateMapper.updateByPrimaryKeyList(ids);
        Assert.isTrue(count == ids.size(), "更新储值余额中间表记录错误");

        // Ledger rows are inserted in one batch, and only after both the balance check and the
        // donation check pass.
        cusUrMbrStorageCardRecordPOMapper.insertBatch(recordPOS);

        StorageCardListRequestVO requestVO = new StorageCardListRequestVO();
        requestVO.setBrandId(vo.getBrandId());
        requestVO.setList(storageCardRequestVOList);
        // A single connector call carries all entries, and its result is only logged.
        Result result = connectorServiceFeign.batchSaveStorageCard(requestVO);
        log.info("StorageOpsServiceImpl batchReceivedStorageOps batchSaveStorageCard result code : {}, message : {}, data : {}", result.getCode(), result.getMessage(), result.getData());

        // Returns the credited total converted through double, so a total of 30 yields "30.0"; the
        // running balance is not returned.
        return new ResponseData<>(String.valueOf(balances.doubleValue()));
    }

    @Override
    @Transactional
    public void singleReceived(CusUrMbrStorageCardDonate donate) {
        // The update matches only a row that is still sent, pending reception and undone, so a
        // donation no longer in all three states changes nothing and the assertion fails. This
        // keeps one gift from being refunded twice.
        CusUrMbrStorageCardDonateExample singleExample = new CusUrMbrStorageCardDonateExample();
        singleExample.createCriteria()
                .andMbrStorageDonateEqualTo(donate.getMbrStorageDonate())
                .andFromStatusEqualTo(StorageCardDonateFromStatusEnum.SED.getState())
                .andToStatusEqualTo(StorageCardDonateToStatusEnum.PENDING_RECEPTION.getState())
                .andOverStatusEqualTo(StorageCardDonateOverStatusEnum.UNDONE.getState());
        // All three status columns move to their refunded or returned values, plus a modified
        // date; updateByExampleSelective writes only these non-null fields.
        CusUrMbrStorageCardDonate updateDonate = CusUrMbrStorageCardDonate.builder()
                .fromStatus(StorageCardDonateFromStatusEnum.BAK.getState())
                .toStatus(StorageCardDonateToStatusEnum.REFUNDED.getState())
                .overStatus(StorageCardDonateOverStatusEnum.REFUNDED.getState())
                .modifiedDate(new Date())
                .build();
        int count = cusUrMbrStorageCardDonateMapper.updateByExampleSelective(updateDonate, singleExample);
        Assert.isTrue(count > 0, "修改辅助中间表状态出错");

        // Loads the giver's cards by member code; the first row supplies the card number and the
        // balance read before the credit below.
        CusUrMbrStorageCardPOExample example2 = new CusUrMbrStorageCardPOExample();
        example2.createCriteria().andMemberCodeEqualTo(donate.getFromMemberCode());
        List<CusUrMbrStorageCardPO> cusUrMbrStorageCardPOS =
                cusUrMbrStorageCardPOMapper.selectByExample(example2);
        Assert.isTrue(!CollectionUtils.isEmpty(cusUrMbrStorageCardPOS), "储值卡数据错误 by membercode : " + donate.getFromMemberCode());


        // Refund ledger row: the amount is the gift and the overage is the giver's balance after
        // the credit, so 70 stored plus a 30 gift gives overage 100.
        String billNo = UUIDGenerator.get20UUID();
        CusUrMbrStorageCardRecordPO cusUrMbrStorageCardRecordPO = CusUrMbrStorageCardRecordPO.builder()
                .sysCompanyId(donate.getSysCompanyId())
                .brandId(donate.getBrandId())
                .memberCode(donate.getFromMemberCode())
                .vipName(donate.getFromVipName())
                .vipCardNo(donate.getFromVipCardNo())
                .phone(donate.getFromPhone())
                .balance(donate.getBalance())
                .opType(StorageOpsTypeEnum.BACK.getCode())
                .billNo(billNo)
                .targetName(donate.getToTargetName())
                .createDate(new Date())
                .overage(cusUrMbrStorageCardPOS.get(0).getBalance().add(donate.getBalance()))
                .valid(true)
                .version(1)
                .orderNo("-")
                .opsName("-")
                .mbrName(donate.getFromVipName())
                .mbrCardNo(donate.getFromVipCardNo())
                .mbrPhone(donate.getFromPhone())
                .storageCardNo(cusUrMbrStorageCardPOS.get(0).getStorageCardNo())
                .remark(donate.getFromVipName() + "给" + donate.getToTargetName() + "的转赠被退回")
                .build();
        cusUrMbrStorageCardRecordPOMapper.insert(cusUrMbrStorageCardRecordPO);
        // The giver is credited here, but this count is checked only at the end, after the member
        // lookup and the connector call.
        count = cusUrMbrStorageCardPOMapper.addBalanceByMemberCode(donate.getBalance(), donate.getFromMemberCode());

        // Looks up the giver by member code to get the gender for the connector entry.
        MembersEsRequestVo membersEsRequestVo = new MembersEsRequestVo();
        membersEsRequestVo.setSysCompanyId(donate.getSysCompanyId());
        membersEsRequestVo.setBrandId(donate.getBrandId());
        membersEsRequestVo.setMemberCodeList(Collections.singletonList(donate.getFromMemberCode()));
        log.info("StorageOpsServiceImpl singleReceived get member phone params : {}", membersEsRequestVo.toString());
        ResponseData<PageInfo<MembersEsResponseVo>> membersListPageable = urMemberApiService.getMembersListPageable(membersEsRequestVo);
        // The page total must be exactly one, and entry 0 of its list then supplies the gender.
        PageInfo<MembersEsResponseVo> data = membersListPageable.getData();
        log.info("StorageOpsServiceImpl singleReceived get member phone result : {}", data.getList());
        Assert.isTrue(data.getTotal() == 1, "无效操作");

        StorageCardListRequestVO requestVO = new StorageCardListRequestVO();
        requestVO.setBrandId(donate.getBrandId());
        StorageCardRequestVO storageCardRequestVO = new StorageCardRequestVO();
        storageCardRequestVO.setCardCode(donate.getFromVipCardNo());
        storageCardRequestVO.setVipName(donate.getFromVipName());
        storageCardRequestVO.setSex(data.getList().get(0).getGender());
        storageCardRequestVO.setPhone(donate.getFromPhone());
        storageCardRequestVO.setUpdateBalance(donate.getBalance());
        // Balance is computed the same way as the ledger overage: the balance read before the
        // credit plus the gift amount.
        storageCardRequestVO.setBalance(cusUrMbrStorageCardPOS.get(0).getBalance().add(donate.getBalance()));
        storageCardRequestVO.setStoredCardNo(cusUrMbrStorageCardPOS.get(0).getStorageCardNo());
        storageCardRequestVO.setTransferPerson(donate.getFromVipName());
        storageCardRequestVO.setDonee(donate.getToTargetName());
        storageCardRequestVO.setType(String.valueOf(StorageOpsTypeEnum.BACK.getCode()));
        storageCardRequestVO.setDocumentNo(billNo);
        storageCardRequestVO.setCorpCode(String.valueOf(donate.getSysCompanyId()));

        requestVO.setList(Collections.singletonList(storageCardRequestVO));
        // The connector result is only logged.
        Result result = connectorServiceFeign.batchSaveStorageCard(requestVO);
        log.info("StorageOpsServiceImpl batchReceivedStorageOps batchSaveStorageCard result code : {}, message : {}, data : {}", result.getCode(), result.getMessage(), result.getData());


        // Deferred check of the credit count from above; a zero count fails the method after the
        // connector call has already been made.
        Assert.isTrue(count > 0, "储值金额退回出错");
    }

    /**
     * 储值卡消耗
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void consumeStorageOps(ConsumeStorageDto consumeStorageDto) {
        // Only the card number and amount are set, so updateBalanceByStorageCardNo gets the same
        // kind of input as in updateStorageOps.
        CusUrMbrStorageCardPO cusUrMbrStorageCardPO = new CusUrMbrStorageCardPO();
        cusUrMbrStorageCardPO.setStorageCardNo(consumeStorageDto.getStorageCardNo());
        cusUrMbrStorageCardPO.setBalance(consumeStorageDto.getBalance());
        int count = cusUrMbrStorageCardPOMapper.updateBalanceByStorageCardNo(cusUrMbrStorageCardPO);
        // A zero count is reported as insufficient balance and thrown, unlike updateStorageOps,
        // which returns a failure response.
        if (count == 0) {
            throw new CustomizedException("储值卡余额不足");
        }

        // Re-reads the card after the update, so the ledger overage and the connector balance are
        // the balance after consumption.
        CusUrMbrStorageCardPOExample cusUrMbrStorageCardPOExample = new CusUrMbrStorageCardPOExample();
        CusUrMbrStorageCardPOExample.Criteria criteria = cusUrMbrStorageCardPOExample.createCriteria();
        criteria.andStorageCardNoEqualTo(cusUrMbrStorageCardPO.getStorageCardNo());
        List<CusUrMbrStorageCardPO> cusUrMbrStorageCardPOS =
                cusUrMbrStorageCardPOMapper.selectByExample(cusUrMbrStorageCardPOExample);

        // The operator code fills both opsName and the bill number, and the order number goes to
        // orderNo; verifyId is carried onto the ledger row.
        CusUrMbrStorageCardRecordPO cusUrMbrStorageCardRecordPO = new CusUrMbrStorageCardRecordPO();
        cusUrMbrStorageCardRecordPO.setSysCompanyId(consumeStorageDto.getSysCompanyId());
        cusUrMbrStorageCardRecordPO.setBrandId(consumeStorageDto.getBrandId());
        cusUrMbrStorageCardRecordPO.setOpsName(consumeStorageDto.getOpsCode());
        cusUrMbrStorageCardRecordPO.setMemberCode(consumeStorageDto.getMemberCode());

        cusUrMbrStorageCardRecordPO.setVipCardNo(consumeStorageDto.getVipCardNo());
        cusUrMbrStorageCardRecordPO.setBalance(consumeStorageDto.getBalance());
        cusUrMbrStorageCardRecordPO.setStorageCardNo(consumeStorageDto.getStorageCardNo());
        cusUrMbrStorageCardRecordPO.setCreateDate(new Date());
        cusUrMbrStorageCardRecordPO.setOpType(StorageOpsTypeEnum.POS_CONSUME.getCode());
        cusUrMbrStorageCardRecordPO.setBillNo(consumeStorageDto.getOpsCode());
        cusUrMbrStorageCardRecordPO.setMbrCardNo(consumeStorageDto.getVipCardNo());
        cusUrMbrStorageCardRecordPO.setMbrName(consumeStorageDto.getVipName());
        cusUrMbrStorageCardRecordPO.setMbrPhone(consumeStorageDto.getPhone());
        cusUrMbrStorageCardRecordPO.setOrderNo(consumeStorageDto.getOrderNo());
        cusUrMbrStorageCardRecordPO.setRemark(StorageOpsTypeEnum.POS_CONSUME.getMsg());
        cusUrMbrStorageCardRecordPO.setOverage(cusUrMbrStorageCardPOS.get(0).getBalance());
        cusUrMbrStorageCardRecordPO.setTargetName("-");
        cusUrMbrStorageCardRecordPO.setVerifyId(consumeStorageDto.getVerifyId());
        cusUrMbrStorageCardRecordPOMapper.insertSelective(cusUrMbrStorageCardRecordPO);


        //传递到线下门店
        StorageCardRequestVO cardRequestVO = new StorageCardRequestVO();
        cardRequestVO.setBrandId(consumeStorageDto.getBrandId());
        cardRequestVO.setCardCode(consumeStorageDto.getVipCardNo());
        cardRequestVO.setStoredCardNo(consumeStorageDto.getStorageCardNo());
        cardRequestVO.setUpdateBalance(consumeStorageDto.getBalance());
        cardRequestVO.setVipName(consumeStorageDto.getVipName());
        cardRequestVO.setPhone(consumeStorageDto.getPhone());
        cardRequestVO.setDocumentNo(consumeStorageDto.getOrderNo());
        // Type "5" is sent here, and unlike the other paths the document number is the order
        // number rather than a generated id.
        cardRequestVO.setType("5");
        cardRequestVO.setBalance(cusUrMbrStorageCardPOS.get(0).getBalance());
        cardRequestVO.setCorpCode(consumeStorageDto.getSysCompanyId().toString());
        cardRequestVO.setBalance(cusUrMbrStorageCardPOS.get(0).getBalance());
        StorageCardListRequestVO requestVO = new StorageCardListRequestVO();
        ArrayList<StorageCardRequestVO> storageCardRequestVOS = new ArrayList<>();
        storageCardRequestVOS.add(cardRequestVO);
        requestVO.setList(storageCardRequestVOS);
        requestVO.setBrandId(consumeStorageDto.getBrandId());
        log.info("StorageOpsServiceImpl batchSaveStorageCard param:{}", JacksonUtil.bean2Json(requestVO));
        Result result = connectorServiceFeign.batchSaveStorageCard(requestVO);
        // A non-zero connector code is only logged, and the method returns normally.
        if (result.getCode() != 0) {
            log.info("储值卡流水消费线下失败");
        }
        log.info("StorageOpsServiceImpl batchSaveStorageCard 出参:{}", JacksonUtil.bean2Json(result));
    }
}
