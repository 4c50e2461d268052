/*
 * Serves two POST endpoints under /giftCard that both return GiftCardService.getGiftCardList,
 * unchanged, for the bound query object and the login user that HttpUtils derives from the
 * request. Before delegating, each endpoint logs a time-based unique value from UUIDGenerator,
 * looks up the local host and logs the query as JSON. The test endpoint also parses a fixed JSON
 * array first. Checked exceptions from the parsing and the host lookup are printed and swallowed,
 * so the service call is reached either way.
 */
package com.quatatec.customized.company.ur.members.controller;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.HttpUtils;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.ur.members.models.git.QueryGiftCardRequestVo;
import com.quatatec.customized.company.ur.members.service.GiftCardService;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "礼品卡test", description = "中台对礼品卡操作，不包含外部调用")
@RestController
@RequestMapping("/giftCard")
public class GiftCardController {
    private static final Logger log= LoggerFactory.getLogger(GiftCardController.class);
    /**
     * Injected by Spring; both endpoints call the same service method with the same arguments, so
     * their responses differ only in the logging done beforehand.
     */
    @Autowired
    private GiftCardService giftCardService;

    @PostMapping("/getGiftCardListTest")
    ResponseData<String> getGiftCardListTest(QueryGiftCardRequestVo vo, HttpServletRequest request){
        try {
            String jsonText="[{\"选A\":\"1\"},{\"选A\":\"1\"},{\"选A\":\"1\"}]";

            JSONArray arr =new JSONArray(jsonText);
            for (int i=0;i<arr.length();i++){
                arr.getJSONObject(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //获取带时间唯一值
        String uuid=  UUIDGenerator.getDatetime18();
        log.info("获取带时间的唯一值"+uuid);
        // An UnknownHostException from either lookup lands in this catch and is only printed.
        try {
            InetAddress.getLocalHost();
            //获取本机IP地址
            String localHost=InetAddress.getLocalHost().toString();
            localHost.substring(localHost.length()-2,localHost.length());
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        log.info("enter getList method param: BitDataVO:{}",JSONObject.toJSONString(vo) );
        return giftCardService.getGiftCardList(vo, HttpUtils.getLoginUser(request));
    }

    /**
     * The required flag on cardNo is Swagger documentation only; Spring does not enforce it when
     * it binds vo.
     */
    @ApiOperation(value = "查看礼品卡", notes = "", tags = "", httpMethod = "POST")
    @ApiImplicitParams({@ApiImplicitParam(name = "cardNo", value = "卡号", required = true, dataType = "String"),})
    @PostMapping("/getGiftCardList")
    ResponseData<String> getGiftCardList(QueryGiftCardRequestVo vo, HttpServletRequest request){
        //获取带时间唯一值
        String uuid=  UUIDGenerator.getDatetime18();
        log.info("获取带时间的唯一值"+uuid);
        try {
            // InetAddress.toString gives the host name, a slash, then the address, and that whole
            // text is what gets logged.
            InetAddress localHost = InetAddress.getLocalHost();
            //获取本机IP地址
            log.info("ip"+localHost);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        log.info("enter getList method param: BitDataVO:{}",JSONObject.toJSONString(vo) );
        return giftCardService.getGiftCardList(vo, HttpUtils.getLoginUser(request));
    }

}
