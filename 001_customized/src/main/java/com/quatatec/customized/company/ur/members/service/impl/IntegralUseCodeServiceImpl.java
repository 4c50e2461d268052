/*
 * Issues and checks short-lived codes for points redemption, keyed in Redis by brand and offline
 * card number. createNewCode stores a fresh code for 120 seconds, and checkCode compares a
 * submitted code with what is stored under the same key.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.Assert;
import com.quatatec.customized.common.utils.NumberUtil;
import com.quatatec.customized.common.utils.ResponseUtil;
import com.quatatec.customized.company.ur.members.service.IntegralUseCodeService;
import com.quatatec.customized.facade.models.vo.CusUrIntegralUseCodeVO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 随机8位数
 * 积分兑换验证码
 *
 */
@Service
public class IntegralUseCodeServiceImpl implements IntegralUseCodeService {

    private static final Logger log = LoggerFactory.getLogger(IntegralUseCodeServiceImpl.class);
    private static final String CODE_KEY = "cus-ur-integral-code-";    //积分兑换验证码key
    @Autowired
    private StringRedisTemplate rs;

    @Override
    public ResponseData checkCode(CusUrIntegralUseCodeVO vo) {

        log.info("IntegralUseCodeServiceImpl checkCode vo : {}", vo.toString());

        String integralUseCode = vo.getIntegralUseCode();
        String offCardNo = vo.getOffCardNo();
        Long brandId = vo.getBrandId();

        Assert.anyElementNotNull("integralUseCode or offCardNo is empty !", integralUseCode, offCardNo);

        // Key example: brand 7 and card A100 give cus-ur-integral-code-7_A100; createNewCode must
        // build the key the same way.
        String key = CODE_KEY + brandId + "_" + offCardNo;
        String value = rs.opsForValue().get(key);

        // An expired or never-created key reads as null, which never equals the submitted code, so
        // it yields the error response.
        return integralUseCode.equals(value) ? ResponseUtil.success() : ResponseUtil.error("验证码失效，请会员刷新后重试。");
    }

    @Override
    public ResponseData createNewCode(String offCardNo, Long brandId) {
        String pwd = NumberUtil.random(8);
        // Each call overwrites any earlier code for the same brand and card and restarts the
        // 120-second lifetime.
        rs.opsForValue().set(CODE_KEY + brandId + "_" + offCardNo, pwd, 120L, TimeUnit.SECONDS);
        JSONObject data = new JSONObject();
        data.put("integralUseCode", pwd);
        return ResponseUtil.success(data);
    }

}
