package com.quatatec.customized.company.ur.members.service.impl;

import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.FileNameUtil;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.QiNiuConfig;
import com.quatatec.customized.common.utils.QiNiuUtil;
import com.quatatec.customized.common.utils.ResponseUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelPageInfoUtilForStorage;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardCountRespListVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStyleVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCountReqVo;
import com.quatatec.customized.mappers.CusUrRechargeCardPOMapper;
import com.quatatec.customized.mappers.CusUrRechargeCardStylePOMapper;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;

@Slf4j
@Service
public class RechargeCardServiceImpl implements RechargeCardService {
    @Autowired
    private CusUrRechargeCardStylePOMapper cusUrRechargeCardStylePOMapper;
    @Autowired
    private CusUrRechargeCardPOMapper cusUrRechargeCardPOMapper;
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;
    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;

    @Override
    public ResponseData<String> exportRechargeCountToExcel(CusUrRechargeCountReqVo vo, Optional<SysAccountPO> optional) {
        log.info("RechargeCardServiceImpl exportRechargeCountToExcel param:{}", JacksonUtil.bean2Json(vo));
        Pageable pageable = PageRequest.of(1,1);
        PageInfo<CusUrRechargeCardCountRespListVo> pageInfo = queryUrRechargeCount(vo, optional, pageable);
        long sum = pageInfo.getTotal();
        Long TaskId = Long.valueOf(Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", "")));
        FileTaskPo fileTaskPo = new FileTaskPo();
        fileTaskPo.setTaskId(TaskId);
        fileTaskPo.setFileId(String.valueOf(TaskId));
        fileTaskPo.setTaskTypeCode(sum + "条");
        fileTaskPo.setTaskName("储蓄卡汇总表导出");
        SysAccountPO currentUser = optional.get();
        fileTaskPo.setSysCompanyId(currentUser.getSysCompanyId());
        fileTaskPo.setSysBrandId(currentUser.getBrandId());
        fileTaskPo.setCreateUserId(currentUser.getSysAccountId());
        fileTaskPo.setCreateUserName(currentUser.getName());
        fileTaskPo.setFileStatus(0L);
        fileTaskPo.setFileType("EXPORT");
        fileTaskPo.setValid(true);
        ResponseData<String> response = fileTaskServiceRpc.addFileTask(fileTaskPo);
        Sort sort = Sort.by(Sort.Direction.DESC, "createDate");
        StreamingExportExcelPageInfoUtilForStorage<CusUrRechargeCardCountRespListVo> excelUtil = new StreamingExportExcelPageInfoUtilForStorage<>(Long.valueOf(sum));
        excelUtil.setExportProcessId(TaskId);
        Method method = ReflectionUtils.findMethod(this.getClass(), "queryUrRechargeCount", new Class[]{CusUrRechargeCountReqVo.class, Optional.class, Pageable.class});
        (new Thread(() -> {
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            excelUtil.read("rechargeCardServiceImpl", method, (model , row) -> {
                if (row.getRowNum() == 0) {
                    row.createCell(0).setCellValue("会员卡号");
                    row.createCell(1).setCellValue("会员姓名");
                    row.createCell(2).setCellValue("会员手机号");
                    row.createCell(3).setCellValue("会员等级");
                    row.createCell(4).setCellValue("会员储值卡号");
                    row.createCell(5).setCellValue("(期初)会员卡卡面金额");
                    row.createCell(6).setCellValue("(期初)卡本金金额");
                    row.createCell(7).setCellValue("(期初)卡赠送金额");
                    row.createCell(8).setCellValue("(本期增加)会员卡卡面金额");
                    row.createCell(9).setCellValue("(本期增加)卡本金金额");
                    row.createCell(10).setCellValue("(本期增加)卡赠送金额");
                    row.createCell(11).setCellValue("(本期减少)会员卡卡面金额");
                    row.createCell(12).setCellValue("(本期减少)卡本金金额");
                    row.createCell(13).setCellValue("(本期减少)卡赠送金额");
                    row.createCell(14).setCellValue("(期末)会员卡卡面金额");
                    row.createCell(15).setCellValue("(期末)卡本金金额");
                    row.createCell(16).setCellValue("(期末)卡赠送金额");
                } else {
                    row.createCell(0).setCellValue((String) ObjectUtils.defaultIfNull(model.getVipCardNum(),""));
                    row.createCell(1).setCellValue((String) ObjectUtils.defaultIfNull(model.getVipName(),""));
                    row.createCell(2).setCellValue((String) ObjectUtils.defaultIfNull(model.getVipPhone(),""));
                    row.createCell(3).setCellValue((String) ObjectUtils.defaultIfNull(model.getVipGrade(),""));
                    row.createCell(4).setCellValue((String) ObjectUtils.defaultIfNull(model.getVipDebitCardNum(), ""));
                    row.createCell(5).setCellValue(model.getInitialCardAmount() == null ? 0.0 : Double.parseDouble(model.getInitialCardAmount()));
                    row.createCell(6).setCellValue(model.getInitialCardPrincipalAmount() == null ? 0.0 : Double.parseDouble(model.getInitialCardPrincipalAmount()));
                    row.createCell(7).setCellValue(model.getInitialCardGiveAmount() == null ? 0.0 : Double.parseDouble(model.getInitialCardGiveAmount()));
                    row.createCell(8).setCellValue(model.getCurrentAddCardAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentAddCardAmount()));
                    row.createCell(9).setCellValue(model.getCurrentAddCardPrincipalAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentAddCardPrincipalAmount()));
                    row.createCell(10).setCellValue(model.getCurrentAddCardGiveAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentAddCardGiveAmount()));
                    row.createCell(11).setCellValue(model.getCurrentReduceCardAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentReduceCardAmount()));
                    row.createCell(12).setCellValue(model.getCurrentReduceCardPrincipalAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentReduceCardPrincipalAmount()));
                    row.createCell(13).setCellValue(model.getCurrentReduceCardGiveAmount() == null ? 0.0 : Double.parseDouble(model.getCurrentReduceCardGiveAmount()));
                    row.createCell(14).setCellValue(model.getEndOfTermCardAmount() == null ? 0.0 : Double.parseDouble(model.getEndOfTermCardAmount()));
                    row.createCell(15).setCellValue(model.getEndOfTermCardPrincipalAmount() == null ? 0.0 : Double.parseDouble(model.getEndOfTermCardPrincipalAmount()));
                    row.createCell(16).setCellValue(model.getEndOfTermCardGiveAmount() == null ? 0.0 : Double.parseDouble(model.getEndOfTermCardGiveAmount()));
                }
            }, sort, vo, optional);
        } catch (Exception e) {
            e.printStackTrace();
        }
    })).start();
        // Polls the export progress, updates the file task and uploads the finished zip
        (new Thread(() -> {
            OutputStream out = null;
            ByteArrayInputStream in = null;
        try {
            BigDecimal process = null;
            while(true) {
                process = StreamingExportExcelPageInfoUtilForStorage.getExportPercentageProcess(TaskId);
                if (process.compareTo(new BigDecimal(0)) < 0) {
                    fileTaskPo.setFileStatus(-1L);
                    fileTaskServiceRpc.update(fileTaskPo);
                    break;
                }
                if (process.compareTo(new BigDecimal(1)) == 0) {
                    fileTaskPo.setFileStatus(99L);
                    fileTaskServiceRpc.update(fileTaskPo);
                    SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date currentDate = new Date();
                    String fileNameXls = FileNameUtil.getFileName("储蓄卡汇总表导出-", sd.format(currentDate), ".xlsx");
                    String fileNameZip = FileNameUtil.getFileName("储蓄卡汇总表导出", sd.format(currentDate), ".zip");
                    out = new ByteArrayOutputStream();
                    excelUtil.exprotToZipOutputStream(out, fileNameXls, fileNameZip);
                    in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());
                    String fileUnl = QiNiuUtil.upload(in, fileNameZip);
                    fileTaskPo.setFileStatus(100L);
                    fileTaskPo.setFileUnl(fileUnl);
                    fileTaskServiceRpc.update(fileTaskPo);
                    break;
                }
                fileTaskPo.setFileStatus(Long.valueOf(String.valueOf(process.multiply(new BigDecimal(100)).longValue())));
                fileTaskServiceRpc.update(fileTaskPo);
                Thread.sleep(1000L);
            }
        } catch (Exception e) {
            fileTaskPo.setFileStatus(-1L);
            fileTaskServiceRpc.update(fileTaskPo);
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        })).start();
        return response;
    }

    @Override
    public ResponseData freezeRechargeCard(CusUrRechargeCardVO vo) {
        log.info("freezeRechargeCard params:{}",JacksonUtil.bean2Json(vo));
        return ResponseUtil.success(Integer.valueOf(cusUrRechargeCardPOMapper.updateFreezeByCardNo(vo)));
    }

    @Override
    public CusUrRechargeCardPO getRechargeCardByCardNo(CusUrRechargeCardVO vo) {
        return cusUrRechargeCardPOMapper.selectRechargeCardByCode(vo.getSysBrandId(), vo.getCardNo());
    }

    @Override
    public ResponseData<List<CusUrRechargeCardStyleVO>> queryRechargeCardStyle(CusUrRechargeCardVO vo) {
        log.info("queryRechargeCardStyle params:{}", JacksonUtil.bean2Json(vo));
        ResponseData<List<CusUrRechargeCardStyleVO>> responseData = new ResponseData<>();
        if(StringUtils.isEmpty(vo.getCardNo())){
            return responseData;
        }
        if (null == vo.getSysCompanyId() || null == vo.getSysBrandId() || StringUtils.isEmpty(vo.getMemberCode())){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("必填项为空");
            return responseData;
        }
        CusUrRechargeCardPOExample example = new CusUrRechargeCardPOExample();
        example.createCriteria().andCardNoEqualTo(vo.getCardNo())
                .andMemberCodeEqualTo(vo.getMemberCode())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andSysCompanyIdEqualTo(vo.getSysCompanyId());
        List<CusUrRechargeCardPO> rechargeCardPOList=cusUrRechargeCardPOMapper.selectByExample(example);
        if(CollectionUtils.isNotEmpty(rechargeCardPOList)){
            CusUrRechargeCardPO po = rechargeCardPOList.get(0);
            List<CusUrRechargeCardStyleVO> voList=new ArrayList<>();
            String imgUrl=cusUrRechargeCardStylePOMapper.queryUrlByStyleCode(po.getCardStyleCode(), vo.getSysBrandId());
            if(StringUtils.isNotEmpty(imgUrl)){
                CusUrRechargeCardStyleVO styleVO=CusUrRechargeCardStyleVO.builder()
                        .styleCode(po.getCardStyleCode())
                        .imgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain()+"/",imgUrl))
                        .build();
                voList.add(styleVO);
            }
            if (StringUtils.isNotBlank(po.getCardStyleCodes()) && po.getCardStyleCodes().contains(",")) {
                String[] cardStyles=po.getCardStyleCodes().split(",");
                for(String cardStyle : cardStyles){
                    if(!cardStyle.equals(po.getCardStyleCode())){
                        CusUrRechargeCardStyleVO cardStyleVO=new CusUrRechargeCardStyleVO();
                        imgUrl=cusUrRechargeCardStylePOMapper.queryUrlByStyleCode(cardStyle, vo.getSysBrandId());
                        if(!StringUtils.isEmpty(imgUrl)){
                            cardStyleVO.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain()+"/",imgUrl));
                            cardStyleVO.setStyleCode(cardStyle);
                            voList.add(cardStyleVO);
                        }
                    }
                }
            }
            responseData.setData(voList);
        }
        return responseData;
    }

    @Override
    public ResponseData changeRechargeCardStyle(CusUrMyRechargeCardVO vo) {
        log.info("changeRechargeCardStyle params:{}",JacksonUtil.bean2Json(vo));
        ResponseData responseData = new ResponseData();
        //1,校验入参
        if (StringUtils.isEmpty(vo.getCardNo()) || StringUtils.isEmpty(vo.getMemberCode()) ||
                StringUtils.isEmpty(vo.getCardStyleCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("必填项为空");
            return responseData;
        }
        int n = cusUrRechargeCardPOMapper.updateCardStyleCode(vo.getSysBrandId(), vo.getCardNo(),
                vo.getCardStyleCode(), vo.getMemberCode());
        if (n != 1) {
            log.info("changeRechargeCardStyle updateCardStyleCode is exception! params:{}",JacksonUtil.bean2Json(vo));
        }
        return responseData;
    }

    @Override
    public ResponseData updateRechargeCardPassword(CusUrRechargeCardPwdVO vo) {
        log.info("updateRechargeCardPassword cardNo:{}", vo.getCardNo());
        ResponseData responseData = new ResponseData();
        String verification = (String) redisTemplateService.stringGetStringByKey(vo.getPhone() + "UR_RECHARGE");
        log.info("updateRechargeCardPassword verification present:{}", StringUtils.isNotEmpty(verification));
        if (StringUtils.isEmpty(verification)
                || !verification.equals(vo.getVerificationCode())) {
            log.info("updateRechargeCardPassword 手机验证码不匹配:{}", vo.getCardNo());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("手机验证码不匹配");
            return responseData;
        }
        //更新
        CusUrRechargeCardPOExample example = new CusUrRechargeCardPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andCardNoEqualTo(vo.getCardNo())
                .andMemberCodeEqualTo(vo.getMemberCode())
                .andValidEqualTo(true);
        CusUrRechargeCardPO po = CusUrRechargeCardPO.builder().consumerPassword(vo.getPwssword()).build();
        cusUrRechargeCardPOMapper.updateByExampleSelective(po, example);
        return responseData;
    }
}
