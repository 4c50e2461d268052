/*
 * Fetches a member's wash-care balance from an HTTP endpoint whose requests carry an MD5
 * signature, and queries soon-to-expire points from the remote member service. The points query
 * first resolves the member code to a card number and phone through the member info service, then
 * calls the remote service with them. The two methods share no state beyond the injected clients
 * and the configured URL.
 */
package com.quatatec.customized.company.mj.service;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.baisonBase.facade.models.mj.MjQueryMemberInfoRequestVo;
import com.quatatec.baisonBase.facade.rpc.MjMemberServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.facade.models.vo.mj.CurMjRequestVo;
import com.quatatec.customized.facade.models.vo.mj.WashProtectVo;
import com.quatatec.customized.facade.utils.OkHttpUtils;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CusMengJieServiceImpl implements CusMengJieService {

    private static final Logger log = LoggerFactory.getLogger(CusMengJieServiceImpl.class);

    /**
     * Endpoint read from the mengjie.xihujinUrl property; it is logged on every call.
     */
    @Value("${mengjie.xihujinUrl}")
    private String mJXihujinUrl;

    @Autowired
    private OkHttpUtils okHttpUtils;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private MjMemberServiceRpc mjMemberServiceRpc;

    @Override
    public ResponseData<WashProtectVo> getWashProtectVoByPhone(String mobile) {
        log.info("获取示例品牌洗护金信息#getWashProtectVoByPhone#phone:{},mJXihujinUrl:{}", mobile, mJXihujinUrl);
        // A blank phone, a null HTTP result and a blank data field each return an empty
        // ResponseData rather than throwing.
        if (StringUtils.isBlank(mobile)) {
            return new ResponseData<>();
        }
        // The same timestamp goes into both the sign and the timeStamp parameter, so the receiver
        // can recompute the hash; reading the clock twice could break that match.
        long currentTimeMillis = DateUtil.getCurrentTimeMillis();
        // The sign is the lowercase hex MD5 of a fixed prefix, then the millisecond timestamp,
        // then the phone, concatenated in that order.
        String sign = DigestUtils.md5Hex("SIGN-SECRET-PLACEHOLDER" + currentTimeMillis + mobile);

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("timeStamp", String.valueOf(currentTimeMillis));
        params.put("sign", sign);

        JSONObject jsonObjectResult = okHttpUtils.httpGet(mJXihujinUrl, params, false);
        if (jsonObjectResult == null) {
            return new ResponseData<>();
        }
        String data = jsonObjectResult.getString("data");
        if (StringUtils.isBlank(data)) {
            return new ResponseData<>();
        }
        // Only the data field is used; it is parsed as a JSON string into WashProtectVo.
        WashProtectVo washProtectVo = JSONObject.parseObject(data, WashProtectVo.class);
        return new ResponseData<>(washProtectVo);
    }

    @Override
    public ResponseData<Long> queryExpireIntegral(CurMjRequestVo vo) {
        // Starts as success, so a failed or null remote result still reports success, just without
        // points data set.
        ResponseData<Long> responseData = new ResponseData<>(SysResponseEnum.SUCCESS.getCode(), SysResponseEnum.SUCCESS.getMessage());

        //线上会员编号获取线上卡号
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setSysCompanyId(vo.getSysCompanyId());
        memberInfoModel.setBrandId(vo.getSysBrandId());
        memberInfoModel.setMemberCode(vo.getMemberCode());
        memberInfoModel.setValid(1);
        ResponseData<MemberInfoModel> memberResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
        // If the member lookup fails, the unfilled query model is kept, so the card number and
        // phone go out unresolved.
        if (memberResponseData != null && SysResponseEnum.SUCCESS.getCode() == memberResponseData.getCode()) {
            if (memberResponseData.getData() != null) {
                memberInfoModel = memberResponseData.getData();
            }
        }

        MjQueryMemberInfoRequestVo requestVo = new MjQueryMemberInfoRequestVo();
        requestVo.setCardNo(memberInfoModel.getCardNo());
        requestVo.setSysCompanyId(vo.getSysCompanyId());
        requestVo.setPhone(memberInfoModel.getPhone());
        log.info("调用线下会员即将过期积分 参数param:{}", JacksonUtil.bean2Json(requestVo));
        Result<Long> result = mjMemberServiceRpc.queryExpireIntegral(requestVo);
        log.info("调用线下会员即将过期积分 返回结果:{}", JacksonUtil.bean2Json(result));

        if (result != null && SysResponseEnum.SUCCESS.getCode() == result.getCode().intValue()) {
            //即将过期积分
            responseData.setData(result.getTData());
        }

        return responseData;
    }
}
