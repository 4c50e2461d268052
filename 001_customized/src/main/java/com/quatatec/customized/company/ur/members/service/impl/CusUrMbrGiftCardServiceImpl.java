package com.quatatec.customized.company.ur.members.service.impl;

import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckConfigServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.GiftCardListRequestVO;
import com.quatatec.connectorservice.entity.common.GiftCardRequestVO;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.system.RedisManager;
import com.quatatec.customized.common.thread.ThreadPool;
import com.quatatec.customized.common.utils.BeanUtils;
import com.quatatec.customized.common.utils.CommonExportExcelUtil;
import com.quatatec.customized.common.utils.DownLoadFileUtil;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.ur.members.service.CusUrMbrGiftCardService;
import com.quatatec.customized.facade.enums.GiftCardStatusEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardPO;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskDetailPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskPO;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardDetailVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardTaskDetailVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardTaskVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardVO;
import com.quatatec.customized.facade.models.vo.GiftCardToExamineVO;
import com.quatatec.customized.mappers.CusUrMbrGiftCardDetailPOMapper;
import com.quatatec.customized.mappers.CusUrMbrGiftCardPOMapper;
import com.quatatec.customized.mappers.CusUrMbrGiftCardTaskDetailPOMapper;
import com.quatatec.customized.mappers.CusUrMbrGiftCardTaskPOMapper;
import com.quatatec.members.facade.service.api.CardGenerateApiService;
import com.quatatec.members.facade.vo.CardGenerateVO;
import com.quatatec.utils.redisutils.RedisClient;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.util.StringUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class CusUrMbrGiftCardServiceImpl implements CusUrMbrGiftCardService {

    private static final Logger log = LoggerFactory.getLogger(CusUrMbrGiftCardServiceImpl.class);

    /**
     * Inclusive upper bound on how many cards addGiftCardList generates per call: 100000 passes
     * and 100001 is rejected, in the same check that rejects a null, zero or negative count.
     */
    private static Integer MAX_NUMBER = 100000;

    /**
     * Card table, one row per card, mostly looked up by company, brand, card number and a valid
     * flag; updates go through updateByExampleSelective, so fields left null on the update object
     * keep their stored values.
     */
    @Autowired
    private CusUrMbrGiftCardPOMapper cusUrMbrGiftCardPOMapper;

    /**
     * Change-log table: creation, balance changes, activation and voiding each write a row here
     * with the type code set in this class, "1" for creation, "2" and "3" for increase and
     * decrease, "10" for activation and "11" for voiding.
     */
    @Autowired
    private CusUrMbrGiftCardDetailPOMapper cusUrMbrGiftCardDetailPOMapper;

    /**
     * Batch table, one row per generation, import or edit batch, keyed by taskBatchCode and
     * carrying the card count and a task status that the import and review paths set to 0, 1, 2, 3
     * or 4.
     */
    @Autowired
    private CusUrMbrGiftCardTaskPOMapper cusUrMbrGiftCardTaskPOMapper;

    /**
     * Per-card rows of a batch; auditeStatus "4" marks rows waiting for review, "1" passed or
     * imported, "2" failed validation and "3" rejected by a reviewer, and giftCardToExamine
     * selects on "4".
     */
    @Autowired
    private CusUrMbrGiftCardTaskDetailPOMapper cusUrMbrGiftCardTaskDetailPOMapper;
    /**
     * Supplies the storage domain that importGiftCardExcel joins to the relative spreadsheet URL
     * before downloading it.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    /**
     * Used for the per-account check that can refuse an import before anything is written, and to
     * register the file tasks that track background exports.
     */
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;

    /**
     * Answers whether function C0005 needs review for a brand; a data value of 1 turns on the
     * pending-review path in asynchronousInsertValidte.
     */
    @Autowired
    private SysCheckConfigServiceRpc sysCheckConfigServiceRpc;

    /**
     * Opens a review record when an import leaves rows pending, and sets its result when
     * giftCardToExamine approves (check status 3) or rejects (check status 4).
     */
    @Autowired
    private SysCheckServiceRpc sysCheckServiceRpc;

    /**
     * Receives a copy of each card record written here; a non-"0" result code is only logged and
     * leaves the response unchanged.
     */
    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    /**
     * Issues the value that getcardGenerateGiftNo appends to the three-character prefix to form a
     * card number.
     */
    @Autowired
    private CardGenerateApiService cardGenerateApiService;

    /**
     * Formats the createdDate strings written to card, change-log and task-detail rows and sent to
     * the connector.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Source of the six-digit card passwords produced by generateRandomPassword.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Sent as the code in every card-number request made by getcardGenerateGiftNo.
     */
    private final String cardPropertyCode = "urGiftCardNo";

    private static final String GIFT_CARD_STATUS_NOT_ACTIVE = "1";
    private static final String GIFT_CARD_STATUS_ACTIVED = "2";
    private static final String GIFT_CARD_STATUS_ABORT = "3";

    /**
     * Validates the request, then writes the batch row once and, for each requested card, a card
     * row, a change-log row and a task-detail row, all in one transaction; only after every card
     * is stored does it send the whole batch to the connector in one call. A failure to obtain or
     * store a card number marks the transaction for rollback and returns that exception's message,
     * so no partial batch survives.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData addGiftCardList(CusUrMbrGiftCardVO vo) {
        // Starting as FAILED lets every validation below return after setting just a message.
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());

        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        // The prefix must be exactly three characters: "AB" and "ABCD" fail, "ABC" passes and
        // later forms the front of every generated number.
        if (StringUtils.isBlank(vo.getCardNo()) || (vo.getCardNo() != null && vo.getCardNo().length() != 3)) {
            responseData.setMessage("卡号不能为空且为3位前缀!");
            return responseData;
        }
        // The principal must be strictly above zero: null, -5 and 0 are rejected, 0.01 passes. The
        // give balance is copied through as given.
        if (vo.getBalance() == null || vo.getBalance().compareTo(BigDecimal.ZERO) == -1 || vo.getBalance().compareTo(BigDecimal.ZERO) == 0) {
            responseData.setMessage("金额不能为空且不大0!");
            return responseData;
        }

        if (vo.getNumber() == null || vo.getNumber().intValue() <= 0 || vo.getNumber().intValue() > MAX_NUMBER) {
            responseData.setMessage("礼品卡生成数量不能为空且大于0,小于10W!");
            return responseData;
        }

        String cardNo = vo.getCardNo();

        CusUrMbrGiftCardVO cusUrMbrGiftCardVO = new CusUrMbrGiftCardVO();
        cusUrMbrGiftCardVO.setSysCompanyId(vo.getSysCompanyId());
        cusUrMbrGiftCardVO.setSysBrandId(vo.getSysBrandId());
        cusUrMbrGiftCardVO.setCardNo(cardNo);

        // Any existing card this prefix query counts for the company and brand rejects the whole
        // request before anything is written.
        Long count = cusUrMbrGiftCardPOMapper.selectCountGiftNoByPrefix(cusUrMbrGiftCardVO);
        if (count > 0) {
            responseData.setMessage("礼品卡号前缀不能重复");
            return responseData;
        }

        /**生成任务批次号*/
        String taskBatchCode = generateTaskBatchCode();
        String taskBatchName = "礼品卡新增";
        // One change-log object is reused for every card; only its card number changes inside the
        // loop, so each inserted log row carries the full starting principal and give balance as
        // both the balance and the change amount.
        CusUrMbrGiftCardDetailPO cusUrMbrGiftCardDetailPO = new CusUrMbrGiftCardDetailPO();
        cusUrMbrGiftCardDetailPO.setSysCompanyId(vo.getSysCompanyId());
        cusUrMbrGiftCardDetailPO.setSysBrandId(vo.getSysBrandId());
        cusUrMbrGiftCardDetailPO.setType("1");
        cusUrMbrGiftCardDetailPO.setUpdatebalance(vo.getBalance());
        cusUrMbrGiftCardDetailPO.setBalance(vo.getBalance());
        cusUrMbrGiftCardDetailPO.setUpdateGiveBalance(vo.getGiveBalance());
        cusUrMbrGiftCardDetailPO.setGiveBalance(vo.getGiveBalance());
        cusUrMbrGiftCardDetailPO.setCreatedDate(SDF.format(new Date()));
        cusUrMbrGiftCardDetailPO.setTaskBatchCode(taskBatchCode);
        cusUrMbrGiftCardDetailPO.setTaskFileName(taskBatchName);
        cusUrMbrGiftCardDetailPO.setCreater(vo.getCreater());

        /**插入批次表*/
        CusUrMbrGiftCardTaskPO cusUrMbrGiftCardTaskPO = new CusUrMbrGiftCardTaskPO();
        // sendType 1 marks a generated batch, where importGiftCardExcel uses 2; the row records
        // the requested count and is inserted before any card, inside the same transaction.
        cusUrMbrGiftCardTaskPO.setSysCompanyId(vo.getSysCompanyId());
        cusUrMbrGiftCardTaskPO.setSysBrandId(vo.getSysBrandId());
        cusUrMbrGiftCardTaskPO.setTaskBatchCode(taskBatchCode);
        cusUrMbrGiftCardTaskPO.setTaskFileName(taskBatchName);
        cusUrMbrGiftCardTaskPO.setCardCount(vo.getNumber());
        cusUrMbrGiftCardTaskPO.setSendTime(new Date());
        cusUrMbrGiftCardTaskPO.setSendType(((byte) 1));
        cusUrMbrGiftCardTaskPO.setCreateDate(new Date());
        cusUrMbrGiftCardTaskPO.setCreateUserName(vo.getCreater());
        cusUrMbrGiftCardTaskPOMapper.insertSelective(cusUrMbrGiftCardTaskPO);

        /**插入批次明细表*/
        CusUrMbrGiftCardTaskDetailPO cusUrMbrGiftCardTaskDetailPO = new CusUrMbrGiftCardTaskDetailPO();
        // Also reused for every card, with a fresh password and card number per iteration;
        // auditeStatus "1" is the value asynchronousInsertValidte uses for rows stored as cards
        // without review.
        cusUrMbrGiftCardTaskDetailPO.setSysCompanyId(vo.getSysCompanyId());
        cusUrMbrGiftCardTaskDetailPO.setSysBrandId(vo.getSysBrandId());
        cusUrMbrGiftCardTaskDetailPO.setTaskBatchCode(taskBatchCode);
        cusUrMbrGiftCardTaskDetailPO.setTaskFileName(taskBatchName);
        cusUrMbrGiftCardTaskDetailPO.setBalance(vo.getBalance());
        cusUrMbrGiftCardTaskDetailPO.setGiveBalance(vo.getGiveBalance());
        cusUrMbrGiftCardTaskDetailPO.setType("1");
        cusUrMbrGiftCardTaskDetailPO.setAuditeStatus("1");
        cusUrMbrGiftCardTaskDetailPO.setCreatedDate(SDF.format(new Date()));
        cusUrMbrGiftCardTaskDetailPO.setCreater(vo.getCreater());

        // The request object itself becomes the card row inserted in each iteration, so its card
        // number is overwritten every time; the original prefix stays in the local cardNo for the
        // next call to getcardGenerateGiftNo.
        vo.setStatus("1");
        vo.setType("1");
        vo.setCreatedDate(SDF.format(new Date()));
        vo.setTaskBatchCode(taskBatchCode);
        vo.setTaskFileName(taskBatchName);
        String number;
        String password;
        //生成礼品卡信息
        List<GiftCardRequestVO> giftCardRequestVOList = new ArrayList<>();
        GiftCardRequestVO giftCardRequestVO;
        // Example with number 3: three passwords, three generated numbers, nine inserts, and three
        // connector records collected for the single call after the loop.
        for (int i = 0; i < vo.getNumber().intValue(); i++) {
            // Each card gets its own password, shared by its card row, its task-detail row and its
            // connector record.
            password = generateRandomPassword();
            //设置礼品卡密码
            vo.setPassword(password);
            cusUrMbrGiftCardTaskDetailPO.setPassword(password);

            // Catching here keeps the exception from leaving the method, so rollbackFor alone
            // would not undo the earlier inserts; setRollbackOnly does that explicitly, covering a
            // failed number request and a failed insert alike.
            try {
                /**生成卡号*/
                number = getcardGenerateGiftNo(cardNo, vo.getSysCompanyId(), vo.getSysBrandId());

                //设置礼品卡卡号
                vo.setCardNo(number);
                cusUrMbrGiftCardPOMapper.insertSelective(vo);
                //插入礼品卡日志表
                cusUrMbrGiftCardDetailPO.setCardNo(number);
                cusUrMbrGiftCardDetailPOMapper.insertSelective(cusUrMbrGiftCardDetailPO);

                //插入礼品卡任务-批次明细表
                cusUrMbrGiftCardTaskDetailPO.setCardNo(number);
                cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailPO);
            } catch (Exception e) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                // The caller receives the exception's message, such as the text thrown by
                // getcardGenerateGiftNo when no number comes back, with a failed code.
                return ResponseDataUtil.getFailedData(null, e.getMessage());
            }

            // Built after the inserts, so vo.getCardNo() already holds the generated number rather
            // than the prefix.
            giftCardRequestVO = new GiftCardRequestVO();
            giftCardRequestVO.setCardNo(vo.getCardNo());
            giftCardRequestVO.setBalance(vo.getBalance());
            giftCardRequestVO.setUpdateBalance(vo.getBalance());
            giftCardRequestVO.setGiveBalance(vo.getGiveBalance());
            giftCardRequestVO.setUpdateGiveBalance(vo.getGiveBalance());
            giftCardRequestVO.setCreater(vo.getCreater());
            giftCardRequestVO.setCreatedDate(SDF.format(new Date()));
            giftCardRequestVO.setPassword(password);
            giftCardRequestVO.setBrandId(vo.getSysBrandId());
            giftCardRequestVO.setType("1");
            giftCardRequestVO.setStatus("1");
            giftCardRequestVOList.add(giftCardRequestVO);

        }
        GiftCardListRequestVO giftCardListRequestVO = new GiftCardListRequestVO();
        giftCardListRequestVO.setBrandId(vo.getSysBrandId());
        giftCardListRequestVO.setList(giftCardRequestVOList);

        log.info("addGiftCardList connector batchSaveGiftCardDetail!");
        // One call carries the whole batch, for example all three records above. A non-"0" code is
        // only logged and the stored cards are still committed; if the call throws instead, the
        // exception leaves the method and rollbackFor undoes the batch.
        Result result = connectorServiceFeign.batchSaveGiftCardDetail(giftCardListRequestVO);

        if (!"0".equals(result.getCode())) {
            log.error("connectorServiceFeign batchSaveGiftCardDetail error " + result.getMessage());
        }

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    /**
     * Edits one card in one transaction: voids it, activates it, or raises or lowers either its
     * principal or its give balance. Validation depends on the target status; then the stored card
     * is loaded, the new balance is computed from the stored value plus or minus the requested
     * change, the card is updated selectively, and one or two change-log rows are written and
     * mirrored to the connector.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData modifyGiftCard(CusUrMbrGiftCardVO vo) {

        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());

        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(vo.getCardNo())) {
            responseData.setMessage("礼品卡号不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(vo.getStatus())) {
            responseData.setMessage("状态不能为空!");
            return responseData;
        }
        // Activation (target status "2") requires a validity time; voiding (target "3") skips
        // every amount check below.
        if ("2".equals(vo.getStatus()) && StringUtils.isBlank(vo.getValidityTime())) {
            responseData.setMessage("有效期不能为空!");
            return responseData;
        }
        // Any target other than "3" needs an amount type (1 principal, 2 give balance) and an
        // operation type; the operation types acted on later are "1" for add and "2" for subtract.
        if (!"3".equals(vo.getStatus()) && vo.getOperationAmountType() == null) {
            responseData.setMessage("操作金额类型不能为空!");
            return responseData;
        }

        if (!"3".equals(vo.getStatus()) && StringUtils.isBlank(vo.getOpeType())) {
            responseData.setMessage("操作类型不能为空!");
            return responseData;
        }

        // Principal change: the amount must be present and not negative, and while the card stays
        // not active (target "1") it must also be non-zero, so a zero amount is accepted only
        // together with activation. The give-balance change is cleared so one call moves only one
        // amount.
        if (!"3".equals(vo.getStatus()) && Integer.valueOf(1).equals(vo.getOperationAmountType())) {
            if (vo.getChangeBlance() == null) {
                responseData.setMessage("操作本金变动金额不能为空!");
                return responseData;
            }
            if (vo.getChangeBlance().compareTo(BigDecimal.ZERO) == -1) {
                responseData.setMessage("操作本金变动金额不能为负!");
                return responseData;
            }
            if ("1".equals(vo.getStatus())) {
                if (BigDecimal.ZERO.equals(vo.getChangeBlance())) {
                    responseData.setMessage("当前状态下,操作本金变动金额不能为0!");
                    return responseData;
                }
            }
            vo.setChangeGiveBlance(null);
        } else if (!"3".equals(vo.getStatus()) && Integer.valueOf(2).equals(vo.getOperationAmountType())) {
            // Same rules for the give balance; here the principal change is cleared instead.
            if (vo.getChangeGiveBlance() == null) {
                responseData.setMessage("操作赠送变动金额不能为空!");
                return responseData;
            }
            if (vo.getChangeGiveBlance().compareTo(BigDecimal.ZERO) == -1) {
                responseData.setMessage("操作赠送变动金额不能为负!");
                return responseData;
            }
            if ("1".equals(vo.getStatus())) {
                if (BigDecimal.ZERO.equals(vo.getChangeGiveBlance())) {
                    responseData.setMessage("当前状态下,操作赠送变动金额不能为0!");
                    return responseData;
                }
            }
            vo.setChangeBlance(null);
        }

        // Identifies the card by company, brand, number and valid flag; the same example later
        // scopes the update.
        CusUrMbrGiftCardPOExample example = new CusUrMbrGiftCardPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andCardNoEqualTo(vo.getCardNo())
                .andValidEqualTo(true);
        List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOList = cusUrMbrGiftCardPOMapper.selectByExample(example);
        if (cusUrMbrGiftCardPOList.size() == 0) {
            responseData.setMessage("没有查到对应的礼品卡信息!");
            return responseData;
        }
        // The stored status decides which transitions are allowed: a voided card ("3") accepts no
        // edit, and an active card ("2") cannot go back to "1".
        CusUrMbrGiftCardPO cusUrMbrGiftCardPO = cusUrMbrGiftCardPOList.get(0);
        String status = cusUrMbrGiftCardPO.getStatus();

        //作废的礼品卡不能编辑
        if ("3".equals(status)) {
            responseData.setMessage("作废的礼品卡不可编辑!");
            return responseData;
        }

        if ("2".equals(status) && "1".equals(vo.getStatus())) {
            responseData.setMessage("已激活的礼品卡,不能变为未激活状态!");
            return responseData;
        }

        // Every edit gets its own batch code, which the selective update also writes onto the card
        // row.
        String taskBatchCode = generateTaskBatchCode();
        String taskBatchName = "礼品卡编辑";
        vo.setTaskBatchCode(taskBatchCode);
        vo.setTaskFileName(taskBatchName);

        // Prefilled from the request; the branches below replace its type and, for voiding and for
        // the final change row, its balances.
        CusUrMbrGiftCardDetailPO cusUrMbrGiftCardDetailPO = new CusUrMbrGiftCardDetailPO();
        cusUrMbrGiftCardDetailPO.setSysCompanyId(vo.getSysCompanyId());
        cusUrMbrGiftCardDetailPO.setSysBrandId(vo.getSysBrandId());
        cusUrMbrGiftCardDetailPO.setUpdatebalance(vo.getChangeBlance());
        cusUrMbrGiftCardDetailPO.setBalance(vo.getBalance());
        cusUrMbrGiftCardDetailPO.setUpdateGiveBalance(vo.getChangeGiveBlance());
        cusUrMbrGiftCardDetailPO.setGiveBalance(vo.getGiveBalance());
        cusUrMbrGiftCardDetailPO.setCreatedDate(SDF.format(new Date()));
        cusUrMbrGiftCardDetailPO.setTaskBatchCode(taskBatchCode);
        cusUrMbrGiftCardDetailPO.setTaskFileName(taskBatchName);
        cusUrMbrGiftCardDetailPO.setCardNo(vo.getCardNo());
        cusUrMbrGiftCardDetailPO.setCreater(vo.getModifiedUserName());
        cusUrMbrGiftCardDetailPO.setModifiedUserId(vo.getModifiedUserId());
        cusUrMbrGiftCardDetailPO.setModifiedUserName(vo.getModifiedUserName());
        cusUrMbrGiftCardDetailPO.setModifiedDate(vo.getModifiedDate());

        // Voiding nulls the balances on the update object so the selective update leaves stored
        // amounts untouched while the status changes. The log row, type "11", records the stored
        // balances with no change amounts, is mirrored to the connector alone, and the method
        // returns before any amount logic.
        if ("3".equals(vo.getStatus())) {
            vo.setBalance(null);
            vo.setGiveBalance(null);
            cusUrMbrGiftCardPOMapper.updateByExampleSelective(vo, example);

            cusUrMbrGiftCardDetailPO.setUpdatebalance(null);
            cusUrMbrGiftCardDetailPO.setUpdateGiveBalance(null);
            cusUrMbrGiftCardDetailPO.setType("11");
            cusUrMbrGiftCardDetailPO.setBalance(cusUrMbrGiftCardPO.getBalance());
            cusUrMbrGiftCardDetailPO.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
            cusUrMbrGiftCardDetailPOMapper.insertSelective(cusUrMbrGiftCardDetailPO);

            GiftCardListRequestVO giftCardListRequestVO = new GiftCardListRequestVO();
            giftCardListRequestVO.setBrandId(vo.getSysBrandId());
            //生成礼品卡信息
            List<GiftCardRequestVO> giftCardRequestVOList = new ArrayList<>();
            giftCardRequestVOList.add(buildGiftCardRequestVOByDetailPo(vo, cusUrMbrGiftCardDetailPO));
            giftCardListRequestVO.setList(giftCardRequestVOList);

            log.info("modifyGiftCard connector batchSaveGiftCardDetail!");
            Result result = connectorServiceFeign.batchSaveGiftCardDetail(giftCardListRequestVO);

            if (!"0".equals(result.getCode())) {
                log.error("connectorServiceFeign batchSaveGiftCardDetail error " + result.getMessage());
            }

            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        } else if ("2".equals(vo.getStatus())) {
            // Provisional type for activation; a principal or give-balance operation below
            // overwrites it with "2" or "3".
            cusUrMbrGiftCardDetailPO.setType("10");
            if (StringUtils.isBlank(vo.getValidityTime())) {
                responseData.setMessage("有效期不能为空!");
                return responseData;
            }
        }

        // The new principal is computed from the stored value, a missing stored value being read
        // as 0. With 100 stored: adding 30 stores 130 with log type "2"; subtracting 30 stores 70
        // with type "3"; subtracting 120 is rejected because 120 exceeds 100; subtracting exactly
        // 100 passes and stores 0.
        if (Integer.valueOf(1).equals(vo.getOperationAmountType())) {
            if (cusUrMbrGiftCardPO.getBalance() == null) {
                cusUrMbrGiftCardPO.setBalance(new BigDecimal(0));
            }
            if ("1".equals(vo.getOpeType())) {
                vo.setBalance(cusUrMbrGiftCardPO.getBalance().add(vo.getChangeBlance()));
                cusUrMbrGiftCardDetailPO.setType("2");
            } else if ("2".equals(vo.getOpeType())) {
                cusUrMbrGiftCardDetailPO.setType("3");
                if (vo.getChangeBlance().compareTo(cusUrMbrGiftCardPO.getBalance()) == 1) {
                    responseData.setMessage("减少金额不能大于礼品卡余额!");
                    return responseData;
                }
                vo.setBalance(cusUrMbrGiftCardPO.getBalance().subtract(vo.getChangeBlance()));
            }
        } else if (Integer.valueOf(2).equals(vo.getOperationAmountType())) {
            // Same arithmetic on the give balance: 20 stored minus 5 leaves 15, while minus 25 is
            // rejected.
            if (cusUrMbrGiftCardPO.getGiveBalance() == null) {
                cusUrMbrGiftCardPO.setGiveBalance(new BigDecimal(0));
            }
            if ("1".equals(vo.getOpeType())) {
                vo.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance().add(vo.getChangeGiveBlance()));
                cusUrMbrGiftCardDetailPO.setType("2");
            } else if ("2".equals(vo.getOpeType())) {
                cusUrMbrGiftCardDetailPO.setType("3");
                if (vo.getChangeGiveBlance().compareTo(cusUrMbrGiftCardPO.getGiveBalance()) == 1) {
                    responseData.setMessage("减少金额不能大于礼品卡赠送的余额!");
                    return responseData;
                }
                vo.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance().subtract(vo.getChangeGiveBlance()));
            }
        }

        // Writes status, validity time, batch code and whichever new balance was computed; fields
        // left null on vo keep their stored values.
        cusUrMbrGiftCardPOMapper.updateByExampleSelective(vo, example);

        List<GiftCardRequestVO> giftCardRequestVOList = new ArrayList<>();
        //若是非激活状态改为激活,则先插入两条数据，一条该礼品卡初始状态下的记录,一条礼品卡激活的动作记录
        if ("1".equals(status) && "2".equals(vo.getStatus())) {
            // Moving from not active to active writes an extra activation row, type "10", holding
            // the balances as they stood before this edit and no change amounts; it is added to
            // the connector list first, so the connector receives the activation before the amount
            // change.
            CusUrMbrGiftCardDetailPO cusUrMbrGiftCardActivationRecord = new CusUrMbrGiftCardDetailPO();
            BeanUtils.copyProperties(cusUrMbrGiftCardDetailPO, cusUrMbrGiftCardActivationRecord);
            cusUrMbrGiftCardActivationRecord.setType("10");
            cusUrMbrGiftCardActivationRecord.setBalance(cusUrMbrGiftCardPO.getBalance());
            cusUrMbrGiftCardActivationRecord.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
            cusUrMbrGiftCardActivationRecord.setUpdatebalance(null);
            cusUrMbrGiftCardActivationRecord.setUpdateGiveBalance(null);

            cusUrMbrGiftCardDetailPOMapper.insertSelective(cusUrMbrGiftCardActivationRecord);

            giftCardRequestVOList.add(buildGiftCardRequestVOByDetailPo(vo, cusUrMbrGiftCardActivationRecord));

        }

        //当不为激活的时候,才插入修改动作日志
        if (!"10".equals(cusUrMbrGiftCardDetailPO.getType())) {
            // The change row is skipped only while its type is still "10", that is an activation
            // with an operation type other than "1" or "2". Otherwise it records the update
            // object's balance fields and the change amounts. Example: activating a card holding
            // 100 with a principal add of 0 writes the activation row (100, no change) and then a
            // type "2" row (100, change 0).
            cusUrMbrGiftCardDetailPO.setBalance(vo.getBalance());
            cusUrMbrGiftCardDetailPO.setUpdatebalance(vo.getChangeBlance());
            cusUrMbrGiftCardDetailPO.setGiveBalance(vo.getGiveBalance());
            cusUrMbrGiftCardDetailPO.setUpdateGiveBalance(vo.getChangeGiveBlance());
            cusUrMbrGiftCardDetailPOMapper.insertSelective(cusUrMbrGiftCardDetailPO);
            giftCardRequestVOList.add(buildGiftCardRequestVOByDetailPo(vo, cusUrMbrGiftCardDetailPO));
        }


        // Nothing to mirror, as when an already active card is activated again without an add or
        // subtract; the update still stands and success is returned.
        if (CollectionUtils.isEmpty(giftCardRequestVOList)) {
            log.info("connectorServiceFeign before giftCardRequestVOList isEmpty");
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        }

        GiftCardListRequestVO giftCardListRequestVO = new GiftCardListRequestVO();
        giftCardListRequestVO.setBrandId(vo.getSysBrandId());
        giftCardListRequestVO.setList(giftCardRequestVOList);

        log.info("modifyGiftCard connector batchSaveGiftCardDetail!");
        Result result = connectorServiceFeign.batchSaveGiftCardDetail(giftCardListRequestVO);

        if (!"0".equals(result.getCode())) {
            log.error("connectorServiceFeign batchSaveGiftCardDetail error " + result.getMessage());
        }

        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Turns a change-log row into a connector record: card number, balances, change amounts,
     * creator, date, brand and type come from the log row, the status from the request, and the
     * validity time only when that status is "2". No password is set, unlike the records built for
     * new cards.
     */
    private GiftCardRequestVO buildGiftCardRequestVOByDetailPo(CusUrMbrGiftCardVO vo, CusUrMbrGiftCardDetailPO cusUrMbrGiftCardDetailPO) {
        //生成礼品卡信息
        GiftCardRequestVO giftCardRequestVO = new GiftCardRequestVO();
        giftCardRequestVO.setCardNo(cusUrMbrGiftCardDetailPO.getCardNo());
        giftCardRequestVO.setBalance(cusUrMbrGiftCardDetailPO.getBalance());
        giftCardRequestVO.setUpdateBalance(cusUrMbrGiftCardDetailPO.getUpdatebalance());
        giftCardRequestVO.setGiveBalance(cusUrMbrGiftCardDetailPO.getGiveBalance());
        giftCardRequestVO.setUpdateGiveBalance(cusUrMbrGiftCardDetailPO.getUpdateGiveBalance());
        giftCardRequestVO.setCreater(cusUrMbrGiftCardDetailPO.getCreater());
        giftCardRequestVO.setCreatedDate(cusUrMbrGiftCardDetailPO.getCreatedDate());
        giftCardRequestVO.setBrandId(cusUrMbrGiftCardDetailPO.getSysBrandId());
        giftCardRequestVO.setStatus(vo.getStatus());
        if ("2".equals(vo.getStatus())) {
            giftCardRequestVO.setValidityTime(vo.getValidityTime());
        }
        giftCardRequestVO.setType(cusUrMbrGiftCardDetailPO.getType());
        return giftCardRequestVO;
    }

    /**
     * Activates several cards with one validity time, without a transaction: each qualifying card
     * is updated, logged and sent to the connector on its own, so an exception part way leaves the
     * earlier cards activated. The reply counts activated cards and skipped ones.
     */
    @Override
    public ResponseData batchActivationGiftCard(CusUrMbrGiftCardVO vo) {

        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());

        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        if (vo.getCardNoList() == null || vo.getCardNoList().size() == 0) {
            responseData.setMessage("礼品卡卡号不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(vo.getValidityTime())) {
            responseData.setMessage("有效期不能为空!");
            return responseData;
        }

        String taskBatchCode = generateTaskBatchCode();
        String taskBatchName = "礼品卡激活";
        vo.setTaskBatchCode(taskBatchCode);
        vo.setTaskFileName(taskBatchName);
        // Setting status "2" on the request object makes it the update record for every card
        // activated below.
        vo.setStatus("2");

        // One log object reused per card; only balances and card number change between inserts,
        // and its change amounts stay null because activation moves no money.
        CusUrMbrGiftCardDetailPO cusUrMbrGiftCardDetailPO = new CusUrMbrGiftCardDetailPO();
        cusUrMbrGiftCardDetailPO.setSysCompanyId(vo.getSysCompanyId());
        cusUrMbrGiftCardDetailPO.setSysBrandId(vo.getSysBrandId());
        cusUrMbrGiftCardDetailPO.setType("10");
        cusUrMbrGiftCardDetailPO.setCreatedDate(SDF.format(new Date()));
        cusUrMbrGiftCardDetailPO.setTaskBatchCode(taskBatchCode);
        cusUrMbrGiftCardDetailPO.setTaskFileName(taskBatchName);
        cusUrMbrGiftCardDetailPO.setValidityTime(vo.getValidityTime());
        cusUrMbrGiftCardDetailPO.setCreater(vo.getModifiedUserName());
        cusUrMbrGiftCardDetailPO.setModifiedUserId(vo.getModifiedUserId());
        cusUrMbrGiftCardDetailPO.setModifiedUserName(vo.getModifiedUserName());
        cusUrMbrGiftCardDetailPO.setModifiedDate(vo.getModifiedDate());

        // Loads the valid cards among the requested numbers; numbers with no valid card are absent
        // from this list and so count as neither activated nor failed.
        CusUrMbrGiftCardPOExample example = new CusUrMbrGiftCardPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andCardNoIn(vo.getCardNoList())
                .andValidEqualTo(true);
        List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOList = cusUrMbrGiftCardPOMapper.selectByExample(example);

        // activation counts cards skipped because they are already active or voided; notActive
        // counts cards activated here.
        Integer activation = 0;
        Integer notActive = 0;
        if (cusUrMbrGiftCardPOList.size() > 0) {
            for (int i = 0; i < cusUrMbrGiftCardPOList.size(); i++) {
                CusUrMbrGiftCardPO cusUrMbrGiftCardPO = cusUrMbrGiftCardPOList.get(i);
                // Example: five numbers where three cards are not active, one is active and one
                // does not exist give 激活成功3个, 激活失败1个.
                if ("2".equals(cusUrMbrGiftCardPO.getStatus()) || "3".equals(cusUrMbrGiftCardPO.getStatus())) {
                    activation++;
                } else {
                    // vo.cardNo is rewritten per card, so after the loop the request object holds
                    // the last activated number.
                    vo.setCardNo(cusUrMbrGiftCardPO.getCardNo());
                    CusUrMbrGiftCardPOExample examplepo = new CusUrMbrGiftCardPOExample();
                    examplepo.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                            .andSysBrandIdEqualTo(vo.getSysBrandId())
                            .andCardNoEqualTo(vo.getCardNo())
                            .andValidEqualTo(true);
                    // A per-card example, so the selective update writes status, validity time and
                    // batch code onto that card only.
                    cusUrMbrGiftCardPOMapper.updateByExampleSelective(vo, examplepo);
                    cusUrMbrGiftCardDetailPO.setBalance(cusUrMbrGiftCardPO.getBalance());
                    cusUrMbrGiftCardDetailPO.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
                    cusUrMbrGiftCardDetailPO.setCardNo(cusUrMbrGiftCardPO.getCardNo());

                    cusUrMbrGiftCardDetailPOMapper.insertSelective(cusUrMbrGiftCardDetailPO);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    GiftCardListRequestVO giftCardListRequestVO = new GiftCardListRequestVO();
                    giftCardListRequestVO.setBrandId(vo.getSysBrandId());
                    //生成礼品卡信息
                    List<GiftCardRequestVO> giftCardRequestVOList = new ArrayList<>();
                    GiftCardRequestVO giftCardRequestVO = new GiftCardRequestVO();
                    giftCardRequestVO.setCardNo(vo.getCardNo());
                    giftCardRequestVO.setBalance(cusUrMbrGiftCardDetailPO.getBalance());
                    giftCardRequestVO.setUpdateBalance(cusUrMbrGiftCardDetailPO.getUpdatebalance());
                    giftCardRequestVO.setGiveBalance(cusUrMbrGiftCardDetailPO.getGiveBalance());
                    giftCardRequestVO.setUpdateGiveBalance(cusUrMbrGiftCardDetailPO.getUpdateGiveBalance());
                    giftCardRequestVO.setCreater(vo.getModifiedUserName());
                    giftCardRequestVO.setCreatedDate(SDF.format(new Date()));
                    giftCardRequestVO.setBrandId(vo.getSysBrandId());

                    if ("2".equals(vo.getStatus())) {
                        giftCardRequestVO.setStatus("2");
                        giftCardRequestVO.setValidityTime(vo.getValidityTime());
                    }
                    giftCardRequestVO.setType(cusUrMbrGiftCardDetailPO.getType());
                    giftCardRequestVOList.add(giftCardRequestVO);
                    giftCardListRequestVO.setList(giftCardRequestVOList);
                    notActive ++;

                    log.info("batchActivationGiftCard connector batchSaveGiftCardDetail!");
                    // One connector call per activated card, unlike addGiftCardList's single batch
                    // call; a failed result is only logged and the card still counts as activated.
                    Result result = connectorServiceFeign.batchSaveGiftCardDetail(giftCardListRequestVO);

                    if (!"0".equals(result.getCode())) {
                        log.error("connectorServiceFeign batchSaveGiftCardDetail error " + result.getMessage());
                    }
                }
            }
        }

        responseData.setMessage("激活成功"+notActive+"个,激活失败"+activation+"个");
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * PageHelper.startPage binds paging to the next query run on this thread, so it has to stay
     * directly before selectGiftCardList; PageInfo then reads the page and the total from that
     * result.
     */
    @Override
    public ResponseData getGiftCardList(CusUrMbrGiftCardVO vo) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }

        PageHelper.startPage(vo.getPageNumber(), vo.getPageSize());
        List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOList = cusUrMbrGiftCardPOMapper.selectGiftCardList(vo);
        PageInfo<CusUrMbrGiftCardPO> pageInfo = new PageInfo<CusUrMbrGiftCardPO>(cusUrMbrGiftCardPOList);
        responseData.setData(pageInfo);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * A number with no valid card still returns success with no data set; when several rows match,
     * the first is returned.
     */
    @Override
    public ResponseData getGiftCard(CusUrMbrGiftCardPO po) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (po.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (po.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(po.getCardNo())) {
            responseData.setMessage("礼品卡卡号不能为空!");
            return responseData;
        }

        CusUrMbrGiftCardPOExample example = new CusUrMbrGiftCardPOExample();
        example.createCriteria().andValidEqualTo(true).andSysCompanyIdEqualTo(po.getSysCompanyId()).andSysBrandIdEqualTo(po.getSysBrandId()).andCardNoEqualTo(po.getCardNo());
        List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOList = cusUrMbrGiftCardPOMapper.selectByExample(example);
        if (cusUrMbrGiftCardPOList.size() > 0) {
            CusUrMbrGiftCardPO cusUrMbrGiftCardPO = cusUrMbrGiftCardPOList.get(0);
            responseData.setData(cusUrMbrGiftCardPO);
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    private String generateRandomNumber() {
        Integer randomNumber = Integer.valueOf((int) ((Math.random() * 9 + 1) * 10000000));
        return String.valueOf(randomNumber);
    }

    /**
     * nextInt(900000) yields 0 to 899999, so the password runs from 100000 to 999999 and always
     * has six digits without a leading zero.
     */
    private String generateRandomPassword() {
        // 6位数字密码
        Integer randomNumber = Integer.valueOf(100000 + SECURE_RANDOM.nextInt(900000));
        return String.valueOf(randomNumber);
    }


    /**
     * Downloads a spreadsheet, checks its size and header, parses card number, password, principal
     * and give balance per row, drops rows that fail parsing or repeat a number within the file,
     * and hands the rest to asynchronousInsertValidte. Each rejected row is written as a
     * task-detail row with auditeStatus "2", and on every exit after the quota check the batch row
     * is inserted with the status of that exit.
     */
    @Override
    public ResponseData importGiftCardExcel(String url, SysAccountPO po) {
        ResponseData responseData = new ResponseData();
        // Any positive code from this check ends the import and returns that response unchanged,
        // before a batch row exists.
        ResponseData<String> findFileTaskNumResponseData = fileTaskServiceRpc.findFileTaskNum(po.getSysAccountId());
        if (findFileTaskNumResponseData.getCode() > 0) {
            return findFileTaskNumResponseData;
        }
        // codeList gathers every non-empty card number read, including rows that later fail, and
        // becomes the batch's card count; the card list is synchronized and holds rows that parsed
        // and were not in-file repeats; repeatList holds numbers seen again.
        List<String> codeList = new ArrayList<>();
        List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOList = Collections.synchronizedList(new ArrayList<CusUrMbrGiftCardPO>());
        List<String> repeatList = new ArrayList<>();

        /**插入批次表*/
        CusUrMbrGiftCardTaskPO cusUrMbrGiftCardTaskPO = new CusUrMbrGiftCardTaskPO();
        // Built here but inserted only on an exit path, once its task status is known.
        cusUrMbrGiftCardTaskPO.setSysCompanyId(po.getSysCompanyId());
        cusUrMbrGiftCardTaskPO.setSysBrandId(po.getBrandId());
        String taskBatchCode = generateTaskBatchCode();
        String taskBatchName = "礼品卡导入";
        cusUrMbrGiftCardTaskPO.setTaskBatchCode(taskBatchCode);
        cusUrMbrGiftCardTaskPO.setTaskFileName(taskBatchName);
        cusUrMbrGiftCardTaskPO.setTaskFileUrl(url);
        cusUrMbrGiftCardTaskPO.setSendType(((byte) 2));
        cusUrMbrGiftCardTaskPO.setCreateUserId(po.getSysAccountId());
        cusUrMbrGiftCardTaskPO.setCreateUserName(po.getName());
        cusUrMbrGiftCardTaskPO.setCreateDate(new Date());
        cusUrMbrGiftCardTaskPO.setRemark("礼品卡导入");

        /**插入批次明细表*/
        CusUrMbrGiftCardTaskDetailPO cusUrMbrGiftCardTaskDetailFailPO = new CusUrMbrGiftCardTaskDetailPO();
        // A single failure object is mutated and reinserted for each rejected row, so each insert
        // stores whatever fields were set on it at that moment.
        cusUrMbrGiftCardTaskDetailFailPO.setSysCompanyId(po.getSysCompanyId());
        cusUrMbrGiftCardTaskDetailFailPO.setSysBrandId(po.getBrandId());
        cusUrMbrGiftCardTaskDetailFailPO.setTaskBatchCode(taskBatchCode);
        cusUrMbrGiftCardTaskDetailFailPO.setTaskFileName(taskBatchName);
        cusUrMbrGiftCardTaskDetailFailPO.setType("2");
        cusUrMbrGiftCardTaskDetailFailPO.setCreater(po.getName());
        cusUrMbrGiftCardTaskDetailFailPO.setCreatedDate(SDF.format(new Date()));


        // 读取Excel文件
        CommonExportExcelUtil re = null;
        AtomicBoolean flag = new AtomicBoolean(false);
        Integer num = 0;
        try {
            // The given url is relative; the configured domain plus "/" is joined to it before
            // download.
            re = DownLoadFileUtil.urlToExcel(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain() + "/", url));
            num = re.getLastRowNum();
            // More than 50000 by getLastRowNum rejects the whole file, still recording a failed
            // batch (status 0, count 0) and one failure row.
            if (num > 50000) {
                responseData.setMessage("导入失败，数量最多为5万条");
                responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
                cusUrMbrGiftCardTaskPO.setTaskStatus((byte) 0);
                cusUrMbrGiftCardTaskPO.setCardCount(0);
                cusUrMbrGiftCardTaskPOMapper.insertSelective(cusUrMbrGiftCardTaskPO);
                cusUrMbrGiftCardTaskDetailFailPO.setAuditeStatus("2");
                cusUrMbrGiftCardTaskDetailFailPO.setRemark("导入数量最多为5万条");
                cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailFailPO);
                return responseData;
            }

            // Redis backs the in-file repeat check in validateGiftCard.
            RedisClient redisClient = RedisManager.getInstince();

            for (int i = 0; i < 1; i++) {
                AtomicInteger a = new AtomicInteger();
                re.read(0, 0, 3, i, row -> {
                    // compareAndSet(0, 0) succeeds without changing anything while the counter is
                    // 0, which holds until a matching header is seen. A first row whose first cell
                    // is 礼品卡号 bumps it to 1 and is skipped; any other first row sets the flag and
                    // leaves the counter at 0, so every later row goes through this same header
                    // test and nothing is collected before the flag fails the import.
                    if (a.compareAndSet(0, 0)) {
                        String col1 = (String) row[0];
                        if (!"礼品卡号".equals(col1)) {
                            flag.set(true);
                            return;
                        } else {
                            a.incrementAndGet();
                            return;
                        }
                    }

                    //礼品卡号
                    String cardNo = (String) row[0];
                    //密码
                    String paramPwd = (String) row[1];
                    //本金
                    BigDecimal paramBalance = null;
                    //赠送金额
                    BigDecimal paramGiveBalance = null;
                    // Rows with an empty card number are skipped without a failure row and are
                    // left out of the card count.
                    if (StringUtil.isEmpty(cardNo)) {
                        return;
                    }
                    codeList.add(cardNo);

                    // The principal is required: a missing cell raises the exception here, and
                    // text that is not a number fails inside getBig; either way the row is
                    // recorded as a failure and skipped.
                    try {
                        paramBalance = getBig(row[2]);
                        if (paramBalance == null) {
                            throw new Exception("本金余额不能为空");
                        }
                    } catch (Exception e1) {
                        cusUrMbrGiftCardTaskDetailFailPO.setAuditeStatus("2");
                        cusUrMbrGiftCardTaskDetailFailPO.setRemark("本金余额只能为数字");
                        cusUrMbrGiftCardTaskDetailFailPO.setCardNo(cardNo);
                        cusUrMbrGiftCardTaskDetailFailPO.setPassword(paramPwd);
                        cusUrMbrGiftCardTaskDetailFailPO.setCreatedDate(SDF.format(new Date()));
                        cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailFailPO);
                        return;
                    }

                    String card;
                    try {
                        // The give balance is optional, a missing cell giving null, but a value
                        // that is not a number records a failure.
                        paramGiveBalance = getBig(row[3]);
                    } catch (Exception e1) {
                        log.info("赠送余额只能为数字:{}", row[3]);
                        cusUrMbrGiftCardTaskDetailFailPO.setAuditeStatus("2");
                        cusUrMbrGiftCardTaskDetailFailPO.setRemark("赠送余额只能为数字");
                        cusUrMbrGiftCardTaskDetailFailPO.setCardNo(cardNo);
                        cusUrMbrGiftCardTaskDetailFailPO.setPassword(paramPwd);
                        cusUrMbrGiftCardTaskDetailFailPO.setCreatedDate(SDF.format(new Date()));
                        cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailFailPO);

                        return;
                    }

                    // An exception from the repeat check, such as a Redis error, drops the row
                    // without a failure row.
                    try {
                        card = validateGiftCard(redisClient, cardNo, paramPwd, paramBalance, paramGiveBalance, cusUrMbrGiftCardTaskDetailFailPO);
                    } catch (Exception e) {
                        return;
                    }
                    // A non-null result is a repeat whose failure row validateGiftCard has already
                    // written; its number is kept so the first occurrence is removed after reading
                    // as well.
                    if (card != null) {
                        repeatList.add(card);
                        return;
                    }

                    CusUrMbrGiftCardPO cusUrMbrGiftCardPO1 = new CusUrMbrGiftCardPO();
                    cusUrMbrGiftCardPO1.setCardNo(cardNo);
                    cusUrMbrGiftCardPO1.setPassword(paramPwd);
                    cusUrMbrGiftCardPO1.setBalance(paramBalance);
                    cusUrMbrGiftCardPO1.setGiveBalance(paramGiveBalance);
                    cusUrMbrGiftCardPOList.add(cusUrMbrGiftCardPO1);
                });
            }
        } catch (Exception e) {
            // Download or read errors fail the whole import with a failed batch and one failure
            // row carrying the parse-error text.
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            responseData.setMessage("excel文件url解析出错!");
            log.error("礼品卡导入异常:{}", ExceptionUtils.getStackTrace(e));
            cusUrMbrGiftCardTaskPO.setTaskStatus((byte) 0);
            cusUrMbrGiftCardTaskPO.setCardCount(0);
            cusUrMbrGiftCardTaskPOMapper.insertSelective(cusUrMbrGiftCardTaskPO);
            cusUrMbrGiftCardTaskDetailFailPO.setAuditeStatus("2");
            cusUrMbrGiftCardTaskDetailFailPO.setRemark("excel文件url解析出错!");
            cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailFailPO);
            return responseData;
        }

        if (flag.get()) {
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            responseData.setMessage("导入excel文件和模板文件不同!");
            cusUrMbrGiftCardTaskPO.setTaskStatus((byte) 0);
            cusUrMbrGiftCardTaskPO.setCardCount(0);
            cusUrMbrGiftCardTaskPOMapper.insertSelective(cusUrMbrGiftCardTaskPO);
            cusUrMbrGiftCardTaskDetailFailPO.setAuditeStatus("2");
            cusUrMbrGiftCardTaskDetailFailPO.setRemark("导入excel文件和模板文件不同!");
            cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailFailPO);
            return responseData;
        }

        // No row had a card number, for example a file with only the header row.
        if (CollectionUtils.isEmpty(codeList)) {
            responseData.setMessage("导入失败");
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            cusUrMbrGiftCardTaskPO.setTaskStatus((byte) 0);
            cusUrMbrGiftCardTaskPO.setCardCount(0);
            cusUrMbrGiftCardTaskPOMapper.insertSelective(cusUrMbrGiftCardTaskPO);
            cusUrMbrGiftCardTaskDetailFailPO.setAuditeStatus("2");
            cusUrMbrGiftCardTaskDetailFailPO.setRemark("未填入卡号或不符合校验");
            cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailFailPO);
            return responseData;
        }

        // The card count covers every non-empty number read, so a file of 10 numbered rows records
        // 10 even if 3 of them failed.
        cusUrMbrGiftCardTaskPO.setCardCount(codeList.size());
        // Maps each kept card number to its row; kept rows do not repeat a number, and the merge
        // function keeps the first if they did.
        Map<String, CusUrMbrGiftCardPO> cusUrMbrGiftCardPOMap = cusUrMbrGiftCardPOList.stream().collect(Collectors.toMap(CusUrMbrGiftCardPO::getCardNo, Function.identity(), (key1, key2) -> key1));
        // Removes the first occurrence of each repeated number. Example with numbers A, B, A: the
        // second A was logged while reading, here the first A is removed and logged too, and only
        // B goes on.
        for (String repeat : repeatList) {
            CusUrMbrGiftCardPO cusUrMbrGiftCardPO = cusUrMbrGiftCardPOMap.get(repeat);
            if (cusUrMbrGiftCardPO == null) {
                continue;
            }
            cusUrMbrGiftCardPOList.remove(cusUrMbrGiftCardPO);
            cusUrMbrGiftCardTaskDetailFailPO.setAuditeStatus("2");
            cusUrMbrGiftCardTaskDetailFailPO.setRemark("导入文件中有重复卡号");
            cusUrMbrGiftCardTaskDetailFailPO.setCardNo(cusUrMbrGiftCardPO.getCardNo());
            cusUrMbrGiftCardTaskDetailFailPO.setPassword(cusUrMbrGiftCardPO.getPassword());
            cusUrMbrGiftCardTaskDetailFailPO.setBalance(cusUrMbrGiftCardPO.getBalance());
            cusUrMbrGiftCardTaskDetailFailPO.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
            cusUrMbrGiftCardTaskDetailFailPO.setCreatedDate(SDF.format(new Date()));
            cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailFailPO);
        }

        // Returns straight away on a non-success code, which asynchronousInsertValidte gives when
        // no rows are left, after it has stored the failed batch.
        responseData = asynchronousInsertValidte(cusUrMbrGiftCardPOList,po,cusUrMbrGiftCardTaskPO);
        if (responseData.getCode()!=com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode()){
            return responseData;
        }
        // Success counts the rows passed to asynchronousInsertValidte, including any it marked as
        // failed there; failures are getLastRowNum minus that. Example: num 10 with 7 rows passed
        // reports 7 and 3.
        responseData.setMessage("导入成功 " + cusUrMbrGiftCardPOList.size()+ " 条。 失败 " +(num - cusUrMbrGiftCardPOList.size())+" 条");
        responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Applies a reviewer's decision to every row of a batch still waiting for review: state "1"
     * creates their cards, log rows and connector records and marks the batch approved, state "0"
     * marks them rejected, and both update the review center's record for the task id. A batch
     * without pending rows fails with a message.
     */
    @Override
    public ResponseData giftCardToExamine(GiftCardToExamineVO vo) {

        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());

        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(vo.getState())) {
            responseData.setMessage("审核状态不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(vo.getTaskBatchCode())) {
            responseData.setMessage("任务批次号不能为空!");
            return responseData;
        }
        if (vo.getGiftCardTaskId() == null) {
            responseData.setMessage("任务id不能为空!");
            return responseData;
        }

        // Pending rows of the batch (auditeStatus "4") in this company and brand; the same example
        // later limits the status update to these rows.
        CusUrMbrGiftCardTaskDetailPOExample example = new CusUrMbrGiftCardTaskDetailPOExample();
        example.createCriteria().andValidEqualTo(true).andSysCompanyIdEqualTo(vo.getSysCompanyId()).andSysBrandIdEqualTo(vo.getSysBrandId()).andTaskBatchCodeEqualTo(vo.getTaskBatchCode()).andAuditeStatusEqualTo("4");
        List<CusUrMbrGiftCardTaskDetailPO> cusUrMbrGiftCardTaskDetailPOList = cusUrMbrGiftCardTaskDetailPOMapper.selectByExample(example);
        // The review only acts when at least one pending row exists; otherwise the failure message
        // below is returned and nothing changes.
        if (cusUrMbrGiftCardTaskDetailPOList.size() > 0) {
            CusUrMbrGiftCardTaskPO cusUrMbrGiftCardTaskPO = new CusUrMbrGiftCardTaskPO();
            CusUrMbrGiftCardTaskPOExample cusUrMbrGiftCardTaskPOExample = new CusUrMbrGiftCardTaskPOExample();
            cusUrMbrGiftCardTaskPOExample.createCriteria().andValidEqualTo(true)
                    .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                    .andSysBrandIdEqualTo(vo.getSysBrandId())
                    .andTaskBatchCodeEqualTo(vo.getTaskBatchCode());

            GiftCardListRequestVO giftCardListRequestVO;
            // Approval builds three parallel lists and flushes them every 500 cards. Example with
            // 1200 pending rows: flushes after 500 and 1000 inside the loop and the remaining 200
            // after it, giving three insertBatch calls per table and three connector calls.
            if ("1".equals(vo.getState())) {
                List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOList = new ArrayList<>();
                List<CusUrMbrGiftCardDetailPO> cusUrMbrGiftCardDetailPOList = new ArrayList<>();
                //生成批量礼品卡对象信息
                List<GiftCardRequestVO> giftCardRequestVOList = new ArrayList<>();
                GiftCardRequestVO giftCardRequestVO;
                for (int i = 0; i < cusUrMbrGiftCardTaskDetailPOList.size(); i++) {
                    CusUrMbrGiftCardTaskDetailPO po = cusUrMbrGiftCardTaskDetailPOList.get(i);
                    CusUrMbrGiftCardPO cusUrMbrGiftCardPO = new CusUrMbrGiftCardPO();
                    cusUrMbrGiftCardPO.setSysCompanyId(vo.getSysCompanyId());
                    cusUrMbrGiftCardPO.setSysBrandId(vo.getSysBrandId());
                    cusUrMbrGiftCardPO.setCardNo(po.getCardNo());
                    cusUrMbrGiftCardPO.setPassword(po.getPassword());
                    cusUrMbrGiftCardPO.setBalance(po.getBalance());
                    cusUrMbrGiftCardPO.setGiveBalance(po.getGiveBalance());
                    cusUrMbrGiftCardPO.setCreater(po.getCreater());
                    cusUrMbrGiftCardPO.setStatus("1");
                    cusUrMbrGiftCardPO.setType("2");
                    cusUrMbrGiftCardPO.setTaskBatchCode(po.getTaskBatchCode());
                    cusUrMbrGiftCardPO.setTaskFileName(po.getTaskFileName());
                    cusUrMbrGiftCardPO.setCreatedDate(SDF.format(new Date()));
                    cusUrMbrGiftCardPO.setValid(true);
                    cusUrMbrGiftCardPOList.add(cusUrMbrGiftCardPO);


                    CusUrMbrGiftCardDetailPO cusUrMbrGiftCardDetailPO = new CusUrMbrGiftCardDetailPO();
                    cusUrMbrGiftCardDetailPO.setSysCompanyId(po.getSysCompanyId());
                    cusUrMbrGiftCardDetailPO.setSysBrandId(vo.getSysBrandId());
                    cusUrMbrGiftCardDetailPO.setTaskBatchCode(po.getTaskBatchCode());
                    cusUrMbrGiftCardDetailPO.setTaskFileName(po.getTaskFileName());
                    cusUrMbrGiftCardDetailPO.setCardNo(po.getCardNo());
                    cusUrMbrGiftCardDetailPO.setType("1");
                    cusUrMbrGiftCardDetailPO.setCreatedDate(SDF.format(new Date()));
                    cusUrMbrGiftCardDetailPO.setBalance(po.getBalance());
                    cusUrMbrGiftCardDetailPO.setCreater(po.getCreater());
                    cusUrMbrGiftCardDetailPO.setUpdatebalance(po.getBalance());
                    cusUrMbrGiftCardDetailPO.setGiveBalance(po.getGiveBalance());
                    cusUrMbrGiftCardDetailPO.setUpdateGiveBalance(po.getGiveBalance());
                    cusUrMbrGiftCardDetailPO.setValid(true);
                    cusUrMbrGiftCardDetailPOList.add(cusUrMbrGiftCardDetailPO);

                    giftCardRequestVO = new GiftCardRequestVO();
                    giftCardRequestVO.setCardNo(po.getCardNo());
                    giftCardRequestVO.setBalance(po.getBalance());
                    giftCardRequestVO.setUpdateBalance(po.getBalance());
                    giftCardRequestVO.setGiveBalance(po.getGiveBalance());
                    giftCardRequestVO.setUpdateGiveBalance(po.getGiveBalance());
                    giftCardRequestVO.setCreater(po.getCreater());
                    giftCardRequestVO.setCreatedDate(SDF.format(new Date()));
                    giftCardRequestVO.setBrandId(vo.getSysBrandId());
                    giftCardRequestVO.setType("1");
                    giftCardRequestVO.setStatus("1");
                    giftCardRequestVO.setPassword(po.getPassword());
                    giftCardRequestVOList.add(giftCardRequestVO);

                    if (cusUrMbrGiftCardPOList.size() == 500) {
                        cusUrMbrGiftCardPOMapper.insertBatch(cusUrMbrGiftCardPOList);
                        cusUrMbrGiftCardPOList.clear();
                        cusUrMbrGiftCardDetailPOMapper.insertBatch(cusUrMbrGiftCardDetailPOList);
                        cusUrMbrGiftCardDetailPOList.clear();

                        giftCardListRequestVO = new GiftCardListRequestVO();
                        giftCardListRequestVO.setBrandId(vo.getSysBrandId());
                        giftCardListRequestVO.setList(giftCardRequestVOList);

                        Result result = connectorServiceFeign.batchSaveGiftCardDetail(giftCardListRequestVO);

                        if (!"0".equals(result.getCode())) {
                            log.error("connectorServiceFeign batchSaveGiftCardDetail error " + result.getMessage());
                        }
                        // Cleared only after the call returns, since the request object holds this
                        // same list.
                        giftCardRequestVOList.clear();
                    }
                }
                // Writes the remainder below 500; skipped when the count is an exact multiple,
                // because the last flush inside the loop already emptied the lists.
                if (cusUrMbrGiftCardPOList.size() > 0) {
                    cusUrMbrGiftCardPOMapper.insertBatch(cusUrMbrGiftCardPOList);
                    cusUrMbrGiftCardDetailPOMapper.insertBatch(cusUrMbrGiftCardDetailPOList);

                    giftCardListRequestVO = new GiftCardListRequestVO();
                    giftCardListRequestVO.setBrandId(vo.getSysBrandId());
                    giftCardListRequestVO.setList(giftCardRequestVOList);

                    Result result = connectorServiceFeign.batchSaveGiftCardDetail(giftCardListRequestVO);

                    if (!"0".equals(result.getCode())) {
                        log.error("connectorServiceFeign batchSaveGiftCardDetail error " + result.getMessage());
                    }
                }
                //修改询批次明细表;审核完,变为审核通过
                CusUrMbrGiftCardTaskDetailPO taskDetailPO = new CusUrMbrGiftCardTaskDetailPO();
                // Pending rows become "1" (passed); because the example filters on "4", rows
                // already failed or rejected keep their status.
                taskDetailPO.setAuditeStatus("1");
                taskDetailPO.setSysCompanyId(vo.getSysCompanyId());
                taskDetailPO.setSysBrandId(vo.getSysBrandId());
                taskDetailPO.setTaskBatchCode(vo.getTaskBatchCode());
                cusUrMbrGiftCardTaskDetailPOMapper.updateByExampleSelective(taskDetailPO, example);

                //修改询批次表;审核完,变为导入成功
                cusUrMbrGiftCardTaskPO.setTaskStatus(((byte) 2));
                //告诉审核中心,成功导入了
                SysCheckPo sysCheckPo = new SysCheckPo();
                sysCheckPo.setFunctionCode("C0005");
                sysCheckPo.setBusinessId(vo.getGiftCardTaskId());
                // Check status 3 reports approval for this task id under function C0005.
                sysCheckPo.setCheckStatus(3);
                sysCheckPo.setRemark(vo.getRemark());

                sysCheckServiceRpc.updateCheck(sysCheckPo);
            } else if ("0".equals(vo.getState())) {
                //审核任务不通过,则修改询批次明细表
                CusUrMbrGiftCardTaskDetailPO po = new CusUrMbrGiftCardTaskDetailPO();
                // Rejection sets the pending rows to "3", reports check status 4 and moves the
                // batch to task status 4; no card rows are created.
                po.setAuditeStatus("3");
                cusUrMbrGiftCardTaskDetailPOMapper.updateByExampleSelective(po, example);

                //告诉审核中心,审核未通过
                SysCheckPo sysCheckPo = new SysCheckPo();
                sysCheckPo.setFunctionCode("C0005");
                sysCheckPo.setBusinessId(vo.getGiftCardTaskId());
                sysCheckPo.setCheckStatus(4);

                sysCheckServiceRpc.updateCheck(sysCheckPo);

                //修改询批次表;审核完,变为审核失败
                cusUrMbrGiftCardTaskPO.setTaskStatus(((byte) 4));
            }
            // Writes the task status chosen above onto the batch row matched by batch code.
            cusUrMbrGiftCardTaskPOMapper.updateByExampleSelective(cusUrMbrGiftCardTaskPO, cusUrMbrGiftCardTaskPOExample);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        } else {
            responseData.setMessage("任务批次中无待审核数据");
            return responseData;
        }
    }

    /**
     * Registers an export file task and returns at once; one background thread streams card rows
     * into a StreamingExportExcelUtil while a second passes that writer and the task to
     * ExportExcelUtil.exportAndUpdateTask, so the outcome is tracked on the file task rather than
     * in this response.
     */
    @Override
    public ResponseData<String> exportGiftCardExcel(CusUrMbrGiftCardVO vo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        // Company and brand come from the caller's token and replace whatever the request carried.
        vo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        vo.setSysBrandId(sysAccountPO.getBrandId());
        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业ID不能为空！");
            return responseData;
        }
        try {
            // Full query with null paging arguments; its size becomes the expected row count for
            // the writer and the "N条" label on the task.
            List<CusUrMbrGiftCardVO> cusUrMbrGiftCardVOS = cusUrMbrGiftCardPOMapper.selectGiftCardListTask(vo, null, null);
            long sum = cusUrMbrGiftCardVOS.size();
            // Task id from a random UUID's hash with its minus sign removed: a hash of -123456789
            // becomes 123456789, so the id is not negative.
            Long taskId = (long) Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
            FileTaskPo fileTaskPo = new FileTaskPo();
            fileTaskPo.setTaskId(taskId);
            fileTaskPo.setFileId(String.valueOf(taskId));
            fileTaskPo.setTaskTypeCode(sum + "条");
            fileTaskPo.setTaskName("导出礼品卡信息");
            if (sysAccountPO != null) {
                fileTaskPo.setSysBrandId(sysAccountPO.getBrandId());
                fileTaskPo.setCreateUserId(sysAccountPO.getSysAccountId());
                fileTaskPo.setCreateUserName(sysAccountPO.getName());
            }
            fileTaskPo.setFileStatus(0L);
            fileTaskPo.setFileType("EXPORT");
            fileTaskPo.setValid(true);
            // The task is registered with file status 0 before either thread starts.
            fileTaskServiceRpc.addFileTask(fileTaskPo);

            StreamingExportExcelUtil<CusUrMbrGiftCardVO> exportExcelUtil = new StreamingExportExcelUtil<>(sum);
            // Exceptions in this thread are only printed; the request has already returned by
            // then.
            new Thread(() -> {
                try {
                    exportExcelUtil.setExportProcessId(taskId);
                    // Looks up selectGiftCardListTask by name and its (CusUrMbrGiftCardVO, Long,
                    // Long) signature on the mapper's runtime class, so renaming or changing that
                    // mapper method breaks the export only at run time.
                    Method method = cusUrMbrGiftCardPOMapper.getClass().getMethod("selectGiftCardListTask", CusUrMbrGiftCardVO.class, Long.class, Long.class);
                    exportExcelUtil.read("cusUrMbrGiftCardPOMapper", method,
                            (model, row) -> {
                                // Row 0 receives the eight headings; every later row is one card
                                // in the same column order.
                                if (row.getRowNum() == 0) {
                                    Cell cell0 = row.createCell(0);
                                    cell0.setCellValue("礼品卡号");
                                    Cell cell1 = row.createCell(1);
                                    cell1.setCellValue("密码");
                                    Cell cell2 = row.createCell(2);
                                    cell2.setCellValue("本金余额");
                                    Cell cell3 = row.createCell(3);
                                    cell3.setCellValue("赠送金余额");
                                    Cell cell4 = row.createCell(4);
                                    cell4.setCellValue("激活状态");
                                    Cell cell5 = row.createCell(5);
                                    cell5.setCellValue("有效期");
                                    Cell cell6 = row.createCell(6);
                                    cell6.setCellValue("创建人");
                                    Cell cell7 = row.createCell(7);
                                    cell7.setCellValue("创建日期");
                                } else {
                                    Cell cell0 = row.createCell(0);
                                    cell0.setCellValue(model.getCardNo());
                                    Cell cell1 = row.createCell(1);
                                    cell1.setCellValue(model.getPassword());
                                    Cell cell2 = row.createCell(2);
                                    if (model.getBalance() == null) {
                                        cell2.setCellValue("");
                                    } else {
                                        cell2.setCellValue(model.getBalance().toString());
                                    }
                                    Cell cell3 = row.createCell(3);
                                    if (model.getGiveBalance() == null) {
                                        cell3.setCellValue("");
                                    } else {
                                        cell3.setCellValue(model.getGiveBalance().toString());
                                    }
                                    Cell cell4 = row.createCell(4);
                                    // A status outside the three enum codes leaves the status cell
                                    // empty.
                                    if (GiftCardStatusEnum.NOT_ACTIVE.getCode().equals(model.getStatus())) {
                                        cell4.setCellValue(GiftCardStatusEnum.NOT_ACTIVE.getName());
                                    } else if (GiftCardStatusEnum.ACTIVATED.getCode().equals(model.getStatus())) {
                                        cell4.setCellValue(GiftCardStatusEnum.ACTIVATED.getName());
                                    } else if (GiftCardStatusEnum.ABORTED.getCode().equals(model.getStatus())) {
                                        cell4.setCellValue(GiftCardStatusEnum.ABORTED.getName());
                                    }
                                    Cell cell5 = row.createCell(5);
                                    cell5.setCellValue(model.getValidityTime());
                                    Cell cell6 = row.createCell(6);
                                    cell6.setCellValue(model.getCreater());
                                    Cell cell7 = row.createCell(7);
                                    cell7.setCellValue(model.getCreatedDate());
                                }
                            }, vo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

            // Runs alongside the writer thread and shares exportExcelUtil with it.
            new Thread(() -> {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc, "礼品卡信息导出_");
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            responseData.setMessage("导出异常");
            return responseData;
        }
        responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("添加导出任务成功!");
        return responseData;
    }

    /**
     * Pages the batch rows; as in getGiftCardList, startPage must stay directly before the query.
     */
    @Override
    public ResponseData getImportGiftCardList(CusUrMbrGiftCardTaskVO vo) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }

        PageHelper.startPage(vo.getPageNumber(), vo.getPageSize());
        List<CusUrMbrGiftCardTaskVO> cusUrMbrGiftCardTaskVOList = cusUrMbrGiftCardTaskPOMapper.selectImportGiftCardList(vo);
        PageInfo<CusUrMbrGiftCardTaskVO> pageInfo = new PageInfo<CusUrMbrGiftCardTaskVO>(cusUrMbrGiftCardTaskVOList);
        responseData.setData(pageInfo);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Pages the per-card rows of one batch, which is why the batch code is required.
     */
    @Override
    public ResponseData getImportGiftCardDetailsList(CusUrMbrGiftCardTaskDetailVO vo) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(vo.getTaskBatchCode())) {
            responseData.setMessage("任务批次号不能为空!");
            return responseData;
        }

        PageHelper.startPage(vo.getPageNumber(), vo.getPageSize());
        List<CusUrMbrGiftCardTaskDetailVO> cusUrMbrGiftCardTaskDetailVOList = cusUrMbrGiftCardTaskDetailPOMapper.selectImportGiftCardDetailsList(vo);
        PageInfo<CusUrMbrGiftCardTaskDetailVO> pageInfo = new PageInfo<CusUrMbrGiftCardTaskDetailVO>(cusUrMbrGiftCardTaskDetailVOList);
        responseData.setData(pageInfo);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }


    /**
     * Pages change-log rows for the company and brand, narrowed further by whatever the mapper
     * reads from vo.
     */
    @Override
    public ResponseData getGiftCardDetailList(CusUrMbrGiftCardDetailVO vo) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }

        PageHelper.startPage(vo.getPageNumber(), vo.getPageSize());
        List<CusUrMbrGiftCardDetailVO> cusUrMbrGiftCardDetailVOList = cusUrMbrGiftCardDetailPOMapper.selectGiftDetailList(vo);
        PageInfo<CusUrMbrGiftCardDetailVO> pageInfo = new PageInfo<CusUrMbrGiftCardDetailVO>(cusUrMbrGiftCardDetailVOList);
        responseData.setData(pageInfo);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Same query as getGiftCardDetailList, but a card number is required before it runs.
     */
    @Override
    public ResponseData getGiftCardDetailByCardNoList(CusUrMbrGiftCardDetailVO vo) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(vo.getCardNo())) {
            responseData.setMessage("礼品卡号不能为空!");
            return responseData;
        }

        PageHelper.startPage(vo.getPageNumber(), vo.getPageSize());
        List<CusUrMbrGiftCardDetailVO> cusUrMbrGiftCardDetailVOList = cusUrMbrGiftCardDetailPOMapper.selectGiftDetailList(vo);
        PageInfo<CusUrMbrGiftCardDetailVO> pageInfo = new PageInfo<CusUrMbrGiftCardDetailVO>(cusUrMbrGiftCardDetailVOList);
        responseData.setData(pageInfo);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Exports the change log the same way exportGiftCardExcel exports cards: a file task, a writer
     * thread and a thread running exportAndUpdateTask.
     */
    @Override
    public ResponseData<String> exportGiftCardDetailExcel(CusUrMbrGiftCardDetailVO vo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        vo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        vo.setSysBrandId(sysAccountPO.getBrandId());
        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业ID不能为空！");
            return responseData;
        }
        try {
            // The row count comes from selectGiftDetailListTask called with 1L and 1L as its two
            // Long arguments; sum is the size of that list.
            List<CusUrMbrGiftCardDetailVO> cusUrMbrGiftCardDetailVOList = cusUrMbrGiftCardDetailPOMapper.selectGiftDetailListTask(vo, 1L, 1L);
            long sum = cusUrMbrGiftCardDetailVOList.size();
            Long taskId = (long) Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
            FileTaskPo fileTaskPo = new FileTaskPo();
            fileTaskPo.setTaskId(taskId);
            fileTaskPo.setFileId(String.valueOf(taskId));
            fileTaskPo.setTaskTypeCode(sum + "条");
            fileTaskPo.setTaskName("导出礼品卡日志信息");
            if (sysAccountPO != null) {
                fileTaskPo.setSysBrandId(sysAccountPO.getBrandId());
                fileTaskPo.setCreateUserId(sysAccountPO.getSysAccountId());
                fileTaskPo.setCreateUserName(sysAccountPO.getName());
            }
            fileTaskPo.setFileStatus(0L);
            fileTaskPo.setFileType("EXPORT");
            fileTaskPo.setValid(true);
            fileTaskServiceRpc.addFileTask(fileTaskPo);

            StreamingExportExcelUtil<CusUrMbrGiftCardDetailVO> exportExcelUtil = new StreamingExportExcelUtil<>(sum);
            new Thread(() -> {
                try {
                    exportExcelUtil.setExportProcessId(taskId);
                    Method method = cusUrMbrGiftCardDetailPOMapper.getClass().getMethod("selectGiftDetailListTask", CusUrMbrGiftCardDetailVO.class, Long.class, Long.class);
                    exportExcelUtil.read("cusUrMbrGiftCardDetailPOMapper", method,
                            (model, row) -> {
                                if (row.getRowNum() == 0) {
                                    Cell cell0 = row.createCell(0);
                                    cell0.setCellValue("礼品卡号");
                                    Cell cell1 = row.createCell(1);
                                    cell1.setCellValue("操作类型");
                                    Cell cell2 = row.createCell(2);
                                    cell2.setCellValue("变更本金金额");
                                    Cell cell3 = row.createCell(3);
                                    cell3.setCellValue("变更赠送金额");
                                    Cell cell4 = row.createCell(4);
                                    cell4.setCellValue("单据编号");
                                    Cell cell5 = row.createCell(5);
                                    cell5.setCellValue("操作人");
                                    Cell cell6 = row.createCell(6);
                                    cell6.setCellValue("创建日期");
                                } else {
                                    Cell cell0 = row.createCell(0);
                                    cell0.setCellValue(model.getCardNo());
                                    Cell cell1 = row.createCell(1);
                                    cell1.setCellValue(model.getTypeName());
                                    Cell cell2 = row.createCell(2);
                                    // Missing change amounts are written as empty strings instead
                                    // of failing on toString.
                                    cell2.setCellValue(ObjectUtils.defaultIfNull(model.getUpdatebalance(), "").toString());
                                    Cell cell3 = row.createCell(3);
                                    cell3.setCellValue(ObjectUtils.defaultIfNull(model.getUpdateGiveBalance(), "").toString());
                                    Cell cell4 = row.createCell(4);
                                    // The document-number column shows the batch code, or the
                                    // order number when the row has no batch code.
                                    if (StringUtils.isBlank(model.getTaskBatchCode())) {
                                        cell4.setCellValue(model.getOrderNo());
                                    } else {
                                        cell4.setCellValue(model.getTaskBatchCode());
                                    }
                                    Cell cell5 = row.createCell(5);
                                    cell5.setCellValue(model.getCreater());
                                    Cell cell6 = row.createCell(6);
                                    cell6.setCellValue(model.getCreatedDate());
                                }
                            }, vo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

            new Thread(() -> {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc, "礼品卡日志信息导出_");
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            responseData.setMessage("导出异常");
            return responseData;
        }
        responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("添加导出任务成功!");
        return responseData;
    }

    /**
     * Coerces a cell value to BigDecimal: null stays null; a String goes through the BigDecimal
     * constructor and so throws NumberFormatException for text such as "12元" or " 12"; other
     * Numbers pass through doubleValue, so a Double 0.1 becomes
     * 0.1000000000000000055511151231257827021181583404541015625; any other type raises
     * ClassCastException.
     */
    private BigDecimal getBig(Object value) {
        BigDecimal ret = null;
        if (value != null) {
            if (value instanceof BigDecimal) {
                ret = (BigDecimal) value;
            } else if (value instanceof String) {
                ret = new BigDecimal((String) value);
            } else if (value instanceof BigInteger) {
                ret = new BigDecimal((BigInteger) value);
            } else if (value instanceof Number) {
                ret = new BigDecimal(((Number) value).doubleValue());
            } else {
                throw new ClassCastException("Not possible to coerce [" + value + "] from class " + value.getClass() + " into a BigDecimal.");
            }
        }
        return ret;
    }

    //生成任务批次号
    private String generateTaskBatchCode() {
        Integer randomNumber = Integer.valueOf((int) ((Math.random() * 9 + 1) * 10000000));
        // Batch codes are "LPK" followed by UUIDGenerator.getLocalTrmSeqNum(); one code ties
        // together the batch row, its task-detail rows, change-log rows, card rows and the Redis
        // repeat keys.
        return "LPK" + UUIDGenerator.getLocalTrmSeqNum();
    }

    /**
     * Detects a card number repeated within one import: the key combines a fixed prefix, the batch
     * code and the number, so the same number in another import does not collide. First sight
     * stores the key with 1800 as its expiry argument and returns null; a later sight writes a
     * repeat failure row and returns the number.
     */
    private String validateGiftCard(RedisClient redisClient, String cardNo, String paramPwd, BigDecimal paramBalance,
                                    BigDecimal paramGiveBalance, CusUrMbrGiftCardTaskDetailPO cusUrMbrGiftCardTaskDetailFailPO) throws Exception {
        boolean exists = redisClient.exists("IMPORT_GIFT_CARD_EXCEL_KEY" + cusUrMbrGiftCardTaskDetailFailPO.getTaskBatchCode() + cardNo);
        if (exists) {
            cusUrMbrGiftCardTaskDetailFailPO.setAuditeStatus("2");
            cusUrMbrGiftCardTaskDetailFailPO.setRemark("导入文件中有重复卡号");
            cusUrMbrGiftCardTaskDetailFailPO.setCardNo(cardNo);
            cusUrMbrGiftCardTaskDetailFailPO.setPassword(paramPwd);
            cusUrMbrGiftCardTaskDetailFailPO.setBalance(paramBalance);
            cusUrMbrGiftCardTaskDetailFailPO.setGiveBalance(paramGiveBalance);
            cusUrMbrGiftCardTaskDetailFailPO.setCreatedDate(SDF.format(new Date()));
            cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailFailPO);
            return cardNo;
        } else {
            redisClient.set("IMPORT_GIFT_CARD_EXCEL_KEY" + cusUrMbrGiftCardTaskDetailFailPO.getTaskBatchCode() + cardNo, "Y", 1800L);
            return null;
        }
    }

    /**
     * Validates each remaining import row on the thread pool, waits for all of them, then inserts
     * the batch row and, when rows are pending review, opens a review record. Without review each
     * passing row becomes a card, a log row and a connector record at once; with review it only
     * gets a pending task-detail row for giftCardToExamine.
     */
    private ResponseData asynchronousInsertValidte(List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOList,SysAccountPO po,CusUrMbrGiftCardTaskPO cusUrMbrGiftCardTaskPO) {
        ResponseData responseData = new ResponseData();
        AtomicInteger count = new AtomicInteger(0);
        AtomicInteger isExamineCount = new AtomicInteger(0);
        // Sized to the list before the empty check; each task counts down in finally, so await
        // returns even when a task throws.
        CountDownLatch cd = new CountDownLatch(cusUrMbrGiftCardPOList.size());
        if (cusUrMbrGiftCardPOList.size() > 0) {
            SysCheckConfigPo sysCheckConfigPo = new SysCheckConfigPo();
            sysCheckConfigPo.setSysBrandId(po.getBrandId());
            sysCheckConfigPo.setFunctionCode("C0005");
            // Read once for the whole batch; a value of 1 sends passing rows to review.
            Integer isExamine = (Integer) sysCheckConfigServiceRpc.ifCheckConfig(sysCheckConfigPo).getData();
            //如果要务中心返回1,则审核,反之在无审核,数据是已导入状态
            cusUrMbrGiftCardPOList.forEach(cusUrMbrGiftCardPO -> {
                Runnable runnable = () -> {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    CusUrMbrGiftCardTaskDetailPO cusUrMbrGiftCardTaskDetailPO = new CusUrMbrGiftCardTaskDetailPO();
                    cusUrMbrGiftCardTaskDetailPO.setSysCompanyId(po.getSysCompanyId());
                    cusUrMbrGiftCardTaskDetailPO.setSysBrandId(po.getBrandId());
                    cusUrMbrGiftCardTaskDetailPO.setTaskBatchCode(cusUrMbrGiftCardTaskPO.getTaskBatchCode());
                    cusUrMbrGiftCardTaskDetailPO.setTaskFileName(cusUrMbrGiftCardTaskPO.getTaskFileName());
                    cusUrMbrGiftCardTaskDetailPO.setCardNo(cusUrMbrGiftCardPO.getCardNo());
                    cusUrMbrGiftCardTaskDetailPO.setPassword(cusUrMbrGiftCardPO.getPassword());
                    cusUrMbrGiftCardTaskDetailPO.setBalance(cusUrMbrGiftCardPO.getBalance());
                    cusUrMbrGiftCardTaskDetailPO.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
                    cusUrMbrGiftCardTaskDetailPO.setType("2");
                    cusUrMbrGiftCardTaskDetailPO.setCreater(po.getName());
                    cusUrMbrGiftCardTaskDetailPO.setCreatedDate(sdf.format(new Date()));
                    cusUrMbrGiftCardTaskDetailPO.setValid(true);
                    /**判断数据是否合规，是否已经导入过当前卡号*/
                    CusUrMbrGiftCardPOExample example = new CusUrMbrGiftCardPOExample();
                    // Looks for any valid card with this number regardless of company or brand.
                    example.createCriteria()
                            .andValidEqualTo(true)
                            .andCardNoEqualTo(cusUrMbrGiftCardPO.getCardNo());
                    List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOs = cusUrMbrGiftCardPOMapper.selectByExample(example);
                    CusUrMbrGiftCardTaskDetailPOExample taskexample = new CusUrMbrGiftCardTaskDetailPOExample();
                    //判断导入的卡号在未审核的详情表是否已经做了导入
                    taskexample.createCriteria()
                            .andValidEqualTo(true)
                            .andCardNoEqualTo(cusUrMbrGiftCardPO.getCardNo())
                            .andAuditeStatusEqualTo("4");
                    List<CusUrMbrGiftCardTaskDetailPO> cusUrMbrGiftCardTaskDetailPOs = cusUrMbrGiftCardTaskDetailPOMapper.selectByExample(taskexample);
                    // Card numbers and passwords must be letters and digits only, so "AB-12" or
                    // "12 34" fail; the principal must not be negative, and is not null here
                    // because importGiftCardExcel rejects rows without one.
                    String regex = "^[A-Za-z0-9]+$";

                    // Checks run in order, an existing card, then a pending row in any batch, then
                    // the field rules; the first that matches sets auditeStatus "2" with its
                    // remark.
                    if (cusUrMbrGiftCardPOs.size() > 0) {
                        //有重复卡号
                        cusUrMbrGiftCardTaskDetailPO.setAuditeStatus("2");
                        cusUrMbrGiftCardTaskDetailPO.setRemark("有重复卡号存在");
                    } else if (cusUrMbrGiftCardTaskDetailPOs.size() > 0) {
                        //有重复卡号
                        cusUrMbrGiftCardTaskDetailPO.setAuditeStatus("2");
                        cusUrMbrGiftCardTaskDetailPO.setRemark("有重复卡号在待审核状态");
                    } else if (StringUtils.isBlank(cusUrMbrGiftCardPO.getPassword()) || !cusUrMbrGiftCardPO.getCardNo().matches(regex) ||
                            !cusUrMbrGiftCardPO.getPassword().matches(regex) || !(cusUrMbrGiftCardPO.getBalance().signum() != -1)) {
                        //字段不符合校验规则
                        cusUrMbrGiftCardTaskDetailPO.setAuditeStatus("2");
                        cusUrMbrGiftCardTaskDetailPO.setRemark("字段不符合校验");
                    } else {

                        // count grows for every passing row in either mode and isExamineCount only
                        // in review mode, so with review on both end up equal.
                        if (isExamine.intValue() == 1) {
                            count.getAndIncrement();
                            //卡号都不重复,则该数据是审核中
                            cusUrMbrGiftCardTaskDetailPO.setAuditeStatus("4");
                            isExamineCount.getAndIncrement();
                        } else {
                            count.getAndIncrement();
                            //卡号都不重复,则该数据是已导入
                            cusUrMbrGiftCardTaskDetailPO.setAuditeStatus("1");
                            // Fills company, brand, creator, batch and status on the parsed row
                            // itself before inserting it as a not-active card.
                            cusUrMbrGiftCardPO.setSysCompanyId(po.getSysCompanyId());
                            cusUrMbrGiftCardPO.setSysBrandId(po.getBrandId());
                            cusUrMbrGiftCardPO.setCreater(po.getName());
                            cusUrMbrGiftCardPO.setStatus("1");
                            cusUrMbrGiftCardPO.setType("2");
                            cusUrMbrGiftCardPO.setValid(true);
                            cusUrMbrGiftCardPO.setTaskBatchCode(cusUrMbrGiftCardTaskPO.getTaskBatchCode());
                            cusUrMbrGiftCardPO.setTaskFileName(cusUrMbrGiftCardTaskPO.getTaskFileName());
                            cusUrMbrGiftCardPO.setCreatedDate(sdf.format(new Date()));
                            cusUrMbrGiftCardPO.setValid(true);
                            cusUrMbrGiftCardPOMapper.insertSelective(cusUrMbrGiftCardPO);

                            CusUrMbrGiftCardDetailPO cusUrMbrGiftCardDetailPO = new CusUrMbrGiftCardDetailPO();
                            cusUrMbrGiftCardDetailPO.setSysCompanyId(po.getSysCompanyId());
                            cusUrMbrGiftCardDetailPO.setSysBrandId(po.getBrandId());
                            cusUrMbrGiftCardDetailPO.setCardNo(cusUrMbrGiftCardPO.getCardNo());
                            cusUrMbrGiftCardDetailPO.setType("1");
                            cusUrMbrGiftCardDetailPO.setCreatedDate(sdf.format(new Date()));
                            cusUrMbrGiftCardDetailPO.setTaskBatchCode(cusUrMbrGiftCardTaskPO.getTaskBatchCode());
                            cusUrMbrGiftCardDetailPO.setTaskFileName(cusUrMbrGiftCardTaskPO.getTaskFileName());
                            cusUrMbrGiftCardDetailPO.setBalance(cusUrMbrGiftCardPO.getBalance());
                            cusUrMbrGiftCardDetailPO.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
                            cusUrMbrGiftCardDetailPO.setCreater(po.getName());
                            cusUrMbrGiftCardDetailPO.setUpdatebalance(cusUrMbrGiftCardPO.getBalance());
                            cusUrMbrGiftCardDetailPO.setUpdateGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
                            cusUrMbrGiftCardDetailPO.setValid(true);
                            cusUrMbrGiftCardDetailPOMapper.insertSelective(cusUrMbrGiftCardDetailPO);

                            GiftCardListRequestVO giftCardListRequestVO = new GiftCardListRequestVO();
                            giftCardListRequestVO.setBrandId(po.getBrandId());
                            List<GiftCardRequestVO> giftCardRequestVOList = new ArrayList<>();
                            GiftCardRequestVO giftCardRequestVO = new GiftCardRequestVO();
                            giftCardRequestVO.setCardNo(cusUrMbrGiftCardPO.getCardNo());
                            giftCardRequestVO.setBalance(cusUrMbrGiftCardPO.getBalance());
                            giftCardRequestVO.setUpdateBalance(cusUrMbrGiftCardPO.getBalance());
                            giftCardRequestVO.setGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
                            giftCardRequestVO.setUpdateGiveBalance(cusUrMbrGiftCardPO.getGiveBalance());
                            giftCardRequestVO.setCreater(po.getName());
                            giftCardRequestVO.setCreatedDate(sdf.format(new Date()));
                            giftCardRequestVO.setBrandId(po.getBrandId());
                            giftCardRequestVO.setType("1");
                            giftCardRequestVO.setStatus("1");
                            giftCardRequestVO.setPassword(cusUrMbrGiftCardPO.getPassword());
                            giftCardRequestVOList.add(giftCardRequestVO);
                            giftCardListRequestVO.setList(giftCardRequestVOList);

                            Result result = connectorServiceFeign.batchSaveGiftCardDetail(giftCardListRequestVO);

                            if (!"0".equals(result.getCode())) {
                                log.error("connectorServiceFeign batchSaveGiftCardDetail error " + result.getMessage());
                            }
                        }
                    }
                    // Every row, whatever its outcome, leaves one task-detail row.
                    cusUrMbrGiftCardTaskDetailPOMapper.insertSelective(cusUrMbrGiftCardTaskDetailPO);
                };
                ThreadPool.run(() -> {
                    try {
                        runnable.run();
                    } finally {
                        cd.countDown();
                    }
                });
            });
            try {
                // An interrupt is only printed, after which the batch is recorded with the counts
                // reached so far.
                cd.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Batch status is 0 when no row passed, 1 when review is on and some passed, otherwise
            // 3. Example with 5 rows: 2 passing and review on gives 1, review off gives 3, and 0
            // passing gives 0 in either mode.
            if (count.get() == 0) {
                cusUrMbrGiftCardTaskPO.setTaskStatus(((byte)0));
            } else if (isExamine.intValue() == 1) {
                //数据变为审核中
                cusUrMbrGiftCardTaskPO.setTaskStatus(((byte)1));
            } else {
                //数据变为已导入
                cusUrMbrGiftCardTaskPO.setTaskStatus(((byte)3));
            }
            // Inserted after all detail rows; its id is read only after this insert, for the
            // review record below.
            cusUrMbrGiftCardTaskPOMapper.insertSelective(cusUrMbrGiftCardTaskPO);


            // A review record is opened only when something is waiting, so a batch where every row
            // failed opens none.
            if (isExamine.intValue() == 1 && isExamineCount.get() > 0) {
                SysCheckPo sysCheckPo = new SysCheckPo();
                sysCheckPo.setSysCompanyId(po.getSysCompanyId());
                sysCheckPo.setSysBrandId(po.getBrandId());
                sysCheckPo.setFunctionCode("C0005");
                sysCheckPo.setBusinessId(cusUrMbrGiftCardTaskPO.getGiftCardTaskId());
                sysCheckPo.setBusinessCode(cusUrMbrGiftCardTaskPO.getTaskBatchCode());
                sysCheckPo.setBusinessName("礼品卡批量导入");
                sysCheckPo.setBizName("礼品卡批量导入");
                sysCheckPo.setCheckStatus(1);
                sysCheckPo.setCreateDate(new Date());
                sysCheckPo.setModifiedDate(new Date());
                sysCheckServiceRpc.addCheck(sysCheckPo);
            }
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
            return responseData;
        } else {
            // No rows survived parsing and repeat removal; the batch is still stored, with status
            // 0.
            responseData.setMessage("导入失败");
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            cusUrMbrGiftCardTaskPO.setTaskStatus(((byte)0));
            cusUrMbrGiftCardTaskPOMapper.insertSelective(cusUrMbrGiftCardTaskPO);
            return responseData;
        }
    }


    private ResponseData insertBatchGiftCard(List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOList, SysAccountPO po, CusUrMbrGiftCardTaskPO cusUrMbrGiftCardTaskPO){
        ResponseData responseData = new ResponseData();
        if (cusUrMbrGiftCardPOList.size() > 0) {
            /*** 查询审核状态 */
            SysCheckConfigPo sysCheckConfigPo = new SysCheckConfigPo();
            sysCheckConfigPo.setSysBrandId(po.getBrandId());
            sysCheckConfigPo.setFunctionCode("C0005");
            Integer isExamine = (Integer) sysCheckConfigServiceRpc.ifCheckConfig(sysCheckConfigPo).getData();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            if (isExamine.intValue() == 1) {
                cusUrMbrGiftCardTaskPO.setTaskStatus(((byte)1));
            } else {
                cusUrMbrGiftCardTaskPO.setTaskStatus(((byte)3));
            }
            /**插入批次表*/
            cusUrMbrGiftCardTaskPOMapper.insertSelective(cusUrMbrGiftCardTaskPO);

            if (isExamine.intValue() == 1) {
                //审核数据写入到审核数据中心
                SysCheckPo sysCheckPo = new SysCheckPo();
                sysCheckPo.setSysCompanyId(po.getSysCompanyId());
                sysCheckPo.setSysBrandId(po.getBrandId());
                sysCheckPo.setFunctionCode("C0005");
                sysCheckPo.setBusinessId(cusUrMbrGiftCardTaskPO.getGiftCardTaskId());
                sysCheckPo.setBusinessCode(cusUrMbrGiftCardTaskPO.getTaskBatchCode());
                sysCheckPo.setBusinessName("礼品卡批量导入");
                sysCheckPo.setBizName("礼品卡批量导入");
                sysCheckPo.setCheckStatus(1);
                sysCheckPo.setCreateDate(new Date());
                sysCheckPo.setModifiedDate(new Date());
                sysCheckServiceRpc.addCheck(sysCheckPo);
            }
            List<CusUrMbrGiftCardTaskDetailPO> cusUrMbrGiftCardTaskDetailPOs = new ArrayList();
            List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOs = new ArrayList();
            List<CusUrMbrGiftCardDetailPO> cusUrMbrGiftCardDetailPOs = new ArrayList();
            for (int i = 0; i < cusUrMbrGiftCardPOList.size(); ++i) {
                CusUrMbrGiftCardPO cusUrMbrGiftCardPO = cusUrMbrGiftCardPOList.get(i);
                CusUrMbrGiftCardTaskDetailPO cusUrMbrGiftCardTaskDetailPO = new CusUrMbrGiftCardTaskDetailPO();
                cusUrMbrGiftCardTaskDetailPO.setSysCompanyId(po.getSysCompanyId());
                cusUrMbrGiftCardTaskDetailPO.setSysBrandId(po.getBrandId());
                cusUrMbrGiftCardTaskDetailPO.setTaskBatchCode(cusUrMbrGiftCardTaskPO.getTaskBatchCode());
                cusUrMbrGiftCardTaskDetailPO.setTaskFileName(cusUrMbrGiftCardTaskPO.getTaskFileName());
                cusUrMbrGiftCardTaskDetailPO.setCardNo(cusUrMbrGiftCardPO.getCardNo());
                cusUrMbrGiftCardTaskDetailPO.setPassword(cusUrMbrGiftCardPO.getPassword());
                cusUrMbrGiftCardTaskDetailPO.setBalance(cusUrMbrGiftCardPO.getBalance());
                cusUrMbrGiftCardTaskDetailPO.setType("2");
                cusUrMbrGiftCardTaskDetailPO.setCreater(po.getName());
                cusUrMbrGiftCardTaskDetailPO.setCreatedDate(SDF.format(new Date()));
                cusUrMbrGiftCardTaskDetailPO.setValid(true);
                if (isExamine.intValue() == 1) {
                    //数据变为审核中
                    cusUrMbrGiftCardTaskDetailPO.setAuditeStatus("4");
                } else {
                    cusUrMbrGiftCardTaskDetailPO.setAuditeStatus("1");
                    cusUrMbrGiftCardPO.setSysCompanyId(po.getSysCompanyId());
                    cusUrMbrGiftCardPO.setSysBrandId(po.getBrandId());
                    cusUrMbrGiftCardPO.setCreater(po.getName());
                    cusUrMbrGiftCardPO.setStatus("1");
                    cusUrMbrGiftCardPO.setType("2");
                    cusUrMbrGiftCardPO.setValid(true);
                    cusUrMbrGiftCardPO.setTaskBatchCode(cusUrMbrGiftCardTaskPO.getTaskBatchCode());
                    cusUrMbrGiftCardPO.setTaskFileName(cusUrMbrGiftCardTaskPO.getTaskFileName());
                    cusUrMbrGiftCardPO.setCreatedDate(sdf.format(new Date()));
                    cusUrMbrGiftCardPO.setValid(true);
                    cusUrMbrGiftCardPOs.add(cusUrMbrGiftCardPO);
                    CusUrMbrGiftCardDetailPO cusUrMbrGiftCardDetailPO = new CusUrMbrGiftCardDetailPO();
                    cusUrMbrGiftCardDetailPO.setSysCompanyId(po.getSysCompanyId());
                    cusUrMbrGiftCardDetailPO.setSysBrandId(po.getBrandId());
                    cusUrMbrGiftCardDetailPO.setCardNo(cusUrMbrGiftCardPO.getCardNo());
                    cusUrMbrGiftCardDetailPO.setType("1");
                    cusUrMbrGiftCardDetailPO.setCreatedDate(SDF.format(new Date()));
                    cusUrMbrGiftCardDetailPO.setTaskBatchCode(cusUrMbrGiftCardTaskPO.getTaskBatchCode());
                    cusUrMbrGiftCardDetailPO.setTaskFileName(cusUrMbrGiftCardTaskPO.getTaskFileName());
                    cusUrMbrGiftCardDetailPO.setBalance(cusUrMbrGiftCardPO.getBalance());
                    cusUrMbrGiftCardDetailPO.setCreater(po.getName());
                    cusUrMbrGiftCardDetailPO.setUpdatebalance(cusUrMbrGiftCardPO.getBalance());
                    cusUrMbrGiftCardDetailPO.setValid(true);
                    cusUrMbrGiftCardDetailPOs.add(cusUrMbrGiftCardDetailPO);
                    if (cusUrMbrGiftCardPOs.size() == 500) {
                        cusUrMbrGiftCardPOMapper.insertBatch(cusUrMbrGiftCardPOs);
                        cusUrMbrGiftCardPOs.clear();
                        cusUrMbrGiftCardDetailPOMapper.insertBatch(cusUrMbrGiftCardDetailPOs);
                        cusUrMbrGiftCardDetailPOs.clear();
                    }
                }
                cusUrMbrGiftCardTaskDetailPOs.add(cusUrMbrGiftCardTaskDetailPO);
                if (cusUrMbrGiftCardTaskDetailPOs.size() == 500) {
                    cusUrMbrGiftCardTaskDetailPOMapper.insertBatch(cusUrMbrGiftCardTaskDetailPOs);
                    cusUrMbrGiftCardTaskDetailPOs.clear();
                }
            }
            if (cusUrMbrGiftCardTaskDetailPOs.size() > 0) {
                cusUrMbrGiftCardTaskDetailPOMapper.insertBatch(cusUrMbrGiftCardTaskDetailPOs);
            }
            if (cusUrMbrGiftCardPOs.size() > 0) {
                cusUrMbrGiftCardPOMapper.insertBatch(cusUrMbrGiftCardPOs);
                cusUrMbrGiftCardDetailPOMapper.insertBatch(cusUrMbrGiftCardDetailPOs);
            }
        }else{
            responseData.setMessage("导入失败");
            responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode());
            cusUrMbrGiftCardTaskPO.setTaskStatus(((byte)0));
            cusUrMbrGiftCardTaskPOMapper.insertSelective(cusUrMbrGiftCardTaskPO);
            return responseData;
        }
        responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Builds a card number from the prefix and the first value returned by the card-number
     * service, requested with precision 7. Example: prefix ABC and value 1234567 give ABC1234567.
     * Missing data or a failed code throws CustomizedException, an empty list fails at get(0), and
     * a number already present for the company and brand triggers a fresh request through
     * recursion, with no limit on attempts.
     */
    private String getcardGenerateGiftNo(String cardNo, Long sysCompanyId, Long sysBrandId) throws CustomizedException {
        CardGenerateVO cardGenerateVO = new CardGenerateVO();
        cardGenerateVO.setSysCompanyId(sysCompanyId);
        cardGenerateVO.setBrandId(sysBrandId);
        cardGenerateVO.setCode(cardPropertyCode);
        cardGenerateVO.setPrecision(7L);
        ResponseData<List<String>> cardRes = cardGenerateApiService.generateCardNo(cardGenerateVO);
        if (cardRes.getData() == null || cardRes.getCode() == com.quatatec.utils.enumutils.SysResponseEnum.FAILED.getCode()) {
            throw new CustomizedException("生成卡号失败");
        }
        String number = cardNo + cardRes.getData().get(0);
        CusUrMbrGiftCardVO cardNoVo = new CusUrMbrGiftCardVO();
        cardNoVo.setSysCompanyId(sysCompanyId);
        cardNoVo.setSysBrandId(sysBrandId);
        cardNoVo.setCardNo(number);
        List<CusUrMbrGiftCardPO> cusUrMbrGiftCardPOS = cusUrMbrGiftCardPOMapper.selectGiftByCardNo(cardNoVo);
        if (CollectionUtils.isNotEmpty(cusUrMbrGiftCardPOS)) {
            number = getcardGenerateGiftNo(cardNo, sysCompanyId, sysBrandId);
        }
        return number;
    }

}
