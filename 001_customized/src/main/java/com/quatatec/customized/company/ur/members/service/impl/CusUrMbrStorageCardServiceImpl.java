/*
 * Serves a member's stored-value card: it reads the member's valid card and returns it with the
 * member's name and the decrypted password, changes the card password after three checks, and
 * pages through the card's transaction records. Card rows are found by member code through the
 * card mapper, while the member service supplies the name and the member card number that records
 * are filtered by. Passwords are stored encrypted with Aes32 and decrypted only to be returned or
 * compared. Barcodes come from the utils Feign client and are saved on the card row once created.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.couponfacade.interfaces.UtilsServiceFeign;
import com.quatatec.customized.common.utils.Aes32;
import com.quatatec.customized.company.ur.members.service.CusUrMbrStorageCardService;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.ChangePasswordRequestVo;
import com.quatatec.customized.facade.models.vo.MiniQueryStorageResponseVo;
import com.quatatec.customized.facade.models.vo.QueryRecordListRequestVo;
import com.quatatec.customized.mappers.CusUrMbrStorageCardPOMapper;
import com.quatatec.customized.mappers.CusUrMbrStorageCardRecordPOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CusUrMbrStorageCardServiceImpl implements CusUrMbrStorageCardService {
    private static final Logger log = LoggerFactory.getLogger(CusUrMbrStorageCardServiceImpl.class);
    @Autowired
    private CusUrMbrStorageCardPOMapper cusUrMbrStorageCardPOMapper;
    @Autowired
    private CusUrMbrStorageCardRecordPOMapper cusUrMbrStorageCardRecordPOMapper;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private UtilsServiceFeign utilsServiceFeign;

    @Override
    public ResponseData<MiniQueryStorageResponseVo> queryStorageCard(String memberCode) {
        ResponseData<MiniQueryStorageResponseVo> result = new ResponseData<>();
        CusUrMbrStorageCardPOExample example = new CusUrMbrStorageCardPOExample();
        example.createCriteria().andMemberCodeEqualTo(memberCode).andValidEqualTo(true);
        List<CusUrMbrStorageCardPO> resultList = cusUrMbrStorageCardPOMapper.selectByExample(example);
        if(resultList.size() > 0){
            log.info("获取会员信息 memberCode={}",memberCode);
            //查询会员姓名
            MemberInfoModel infoModel = new MemberInfoModel();
            infoModel.setMemberCode(memberCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(infoModel);
            log.info("储值卡数据={}", resultList.get(0));
            // Only the first matching row is used if the member has several valid cards.
            CusUrMbrStorageCardPO cusUrMbrStorageCardPO = resultList.get(0);
            if(singleMemberModel.getData() != null){
                // Barcodes are generated once: a blank card-number barcode means the row was never
                // filled, so both barcodes are fetched and saved, and later calls skip the remote
                // calls.
                if(StringUtils.isBlank(cusUrMbrStorageCardPO.getCardNoBarCode())){
                    ResponseData<String> cardNoBarcode = utilsServiceFeign.getBarcode(cusUrMbrStorageCardPO.getStorageCardNo());
                    // The password barcode is built from the decrypted password, so it encodes the
                    // plain value.
                    ResponseData<String> passwordBarcode = utilsServiceFeign.getBarcode(Aes32.Decrypt(cusUrMbrStorageCardPO.getPassword()));
                    log.info("调用生成条形码接口 出参 cardNoBarcode：{} passwordBarcode：{}", cardNoBarcode,passwordBarcode);
                    cusUrMbrStorageCardPO.setCardNoBarCode(cardNoBarcode.getData());
                    cusUrMbrStorageCardPO.setPasswordBarCode(passwordBarcode.getData());
                    // Writes the loaded record, now holding both barcodes, back to the rows
                    // matching the same member code and valid criteria.
                    cusUrMbrStorageCardPOMapper.updateByExample(cusUrMbrStorageCardPO,example);
                }
                //解密密码返回
                MiniQueryStorageResponseVo resultVO = new MiniQueryStorageResponseVo();
                BeanUtils.copyProperties(cusUrMbrStorageCardPO,resultVO);
                resultVO.setVipName(singleMemberModel.getData().getName());
                resultVO.setPassword(Aes32.Decrypt(cusUrMbrStorageCardPO.getPassword()));
                result.setData(resultVO);
                result.setCode(SysResponseEnum.SUCCESS.getCode());
                result.setMessage(SysResponseEnum.SUCCESS.getMessage());
            }else{
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage("未获取到用户信息");
            }
        }else{
            // Having no valid card is not an error: the code is success and the data stays unset.
            result.setCode(SysResponseEnum.SUCCESS.getCode());
            result.setMessage("暂无储值卡信息");
        }
        return result;
    }

    @Override
    public ResponseData changePassword(ChangePasswordRequestVo changePasswordRequestVo) {
        ResponseData result = new ResponseData();
        if(!changePasswordRequestVo.getNewPassword().equals(changePasswordRequestVo.getConfirmNewPassword())){
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage("两次新密码不一致");
            return result;
        }
        CusUrMbrStorageCardPOExample example = new CusUrMbrStorageCardPOExample();
        // Unlike queryStorageCard, this lookup does not filter on the valid flag, and the first
        // row returned is the one compared.
        example.createCriteria().andMemberCodeEqualTo(changePasswordRequestVo.getMemberCode());
        List<CusUrMbrStorageCardPO> resultList = cusUrMbrStorageCardPOMapper.selectByExample(example);
        log.info("获取储值卡数据：{}",resultList);
        CusUrMbrStorageCardPO cusUrMbrStorageCardPO = resultList.get(0);

        String pwd = Aes32.Decrypt(cusUrMbrStorageCardPO.getPassword());
        if(!changePasswordRequestVo.getOldPassword().equals(pwd)){
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage("旧密码错误");
            return result;
        }
        if(changePasswordRequestVo.getNewPassword().equals(pwd)){
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage("新旧密码一致无需修改");
            return result;
        }
        // Starts from an empty record so the selective update writes only the fields set here, the
        // encrypted password and its barcode, and leaves other columns unchanged.
        CusUrMbrStorageCardPO updatePo = CusUrMbrStorageCardPO.builder().build();
        updatePo.setPassword(Aes32.Encrypt(changePasswordRequestVo.getNewPassword()));
        CusUrMbrStorageCardPOExample example1 = new CusUrMbrStorageCardPOExample();
        example1.createCriteria().andMemberCodeEqualTo(changePasswordRequestVo.getMemberCode());
        // The barcode is built from the plain new password, the same way queryStorageCard builds
        // it.
        ResponseData<String> cardNoBarcode = utilsServiceFeign.getBarcode(changePasswordRequestVo.getNewPassword());
        updatePo.setPasswordBarCode(cardNoBarcode.getData());
        cusUrMbrStorageCardPOMapper.updateByExampleSelective(updatePo, example1);
        return result;
    }

    @Override
    public ResponseData queryRecordList(QueryRecordListRequestVo queryRecordListRequestVo) {
        CusUrMbrStorageCardRecordPOExample example = new CusUrMbrStorageCardRecordPOExample();
        CusUrMbrStorageCardRecordPOExample.Criteria criteria = example.createCriteria();
        MemberInfoModel infoModel = new MemberInfoModel();
        infoModel.setMemberCode(queryRecordListRequestVo.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(infoModel);
        log.info("储值记录调用会员返回数据={}", JSON.toJSONString(singleMemberModel));
        criteria.andMbrCardNoEqualTo(singleMemberModel.getData().getCardNo());
        criteria.andSysCompanyIdEqualTo(queryRecordListRequestVo.getSysCompanyId());
        criteria.andBrandIdEqualTo(queryRecordListRequestVo.getBrandId()).andValidEqualTo(true);
        // Type 2 keeps only records with op type 5, type 3 keeps only op type 3, and any other
        // type adds no op type filter.
        switch (queryRecordListRequestVo.getType()){
            case 2:
                criteria.andOpTypeEqualTo(5);
                break;
            case 3:
                criteria.andOpTypeEqualTo(3);
                break;
            default:
                break;
        }
        example.setOrderByClause("create_date desc");
        log.info("queryRecordListRequestVo={}", JSON.toJSONString(queryRecordListRequestVo));
        // PageHelper pages the next query run on this thread, so this must stay directly before
        // selectByExample; PageInfo then reads the total and page figures from the returned list.
        PageHelper.startPage(queryRecordListRequestVo.getPageNum(), queryRecordListRequestVo.getPageSize());
        List<CusUrMbrStorageCardRecordPO> cusUrMbrStorageCardRecordPOS = cusUrMbrStorageCardRecordPOMapper.selectByExample(example);
        ResponseData result = new ResponseData();
        PageInfo<CusUrMbrStorageCardRecordPO> data = new PageInfo<>(cusUrMbrStorageCardRecordPOS);
        result.setData(data);
        return result;
    }
}
