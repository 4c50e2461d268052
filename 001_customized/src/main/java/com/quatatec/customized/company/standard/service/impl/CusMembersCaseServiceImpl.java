/*
 * Looks up a member's phone and fetches medical-case data from one of two configured remote record
 * services over HTTP, returning the parsed JSON inside a ResponseData. The list query first
 * resolves the phone through MemberInfoApiService. It then picks recordsAUrl or recordsBUrl by
 * brand id. The detail query skips the member lookup and uses the caller's id and phone, or a card
 * number, to choose the service. Both queries parse the reply's "data" field with fastjson. Both
 * catch every exception, log it and return a ResponseData instead of throwing.
 */
package com.quatatec.customized.company.standard.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.company.standard.service.CusMembersCaseService;
import com.quatatec.customized.facade.models.vo.MemberCaseDetailVo;
import com.quatatec.customized.facade.models.vo.MemberCaseVo;
import com.quatatec.customized.facade.utils.OkHttpUtils;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.responseinfo.ResponseData;

import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CusMembersCaseServiceImpl implements CusMembersCaseService {

    private static final Logger log = LoggerFactory.getLogger(CusMembersCaseServiceImpl.class);

    @Autowired
    private OkHttpUtils okHttpUtils;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    /**
     * Base URLs come from configuration; each request appends its own path and query string to one
     * of them.
     */
    @Value("${memberCase.recordsAUrl}")
    private String recordsAUrl;
    @Value("${memberCase.recordsBUrl}")
    private String recordsBUrl;

    @Override
    public ResponseData<JSONArray> queryCaseList(String memberCode, Long brandId) {
        try {
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            memberInfoModel.setBrandId(brandId);
            ResponseData<MemberInfoModel> memberModel = memberInfoApiService.getMemberModel(memberInfoModel);
            // Both the member and its phone must be present, because the phone is the only key
            // sent to either remote service.
            if (null != memberModel.getData() && null != memberModel.getData().getPhone()){
                String phone = memberModel.getData().getPhone();
                String url = "";
                String result = null;
                // Brand ids 1 and 170 go to recordsBUrl. Every other brand goes to recordsAUrl.
                // For example, brandId 5 calls recordsAUrl and brandId 170 calls recordsBUrl.
                if(brandId != 1 && brandId != 170){
                    // The phone is URL-encoded as UTF-8 so that characters such as '+' survive in
                    // the query string.
                    result = okHttpUtils.getRequest(recordsAUrl + "/quatatec/api/get_user_bl_list?phone=" + URLEncoder.encode(phone, "UTF-8"));
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    Object data = jsonObject.get("data");
                    JSONArray jsonArrayTemp = JSONObject.parseArray(String.valueOf(data));
                    for (Object obj : jsonArrayTemp) {
                        if (null != obj){
                            JSONObject parseObject = JSONObject.parseObject(String.valueOf(obj));
                            if (null != parseObject && null != parseObject.get("id")){
                                parseObject.put("id", String.valueOf(parseObject.get("id")));
                            }
                        }
                    }
                    // Binding the array to MemberCaseVo and serialising it back reshapes each
                    // entry to the properties that class exposes, before it is returned as a
                    // JSONArray.
                    List<MemberCaseVo> caseVoList = JSONObject.parseArray(String.valueOf(jsonArrayTemp), MemberCaseVo.class);
                    JSONArray jsonArray = JSONArray.parseArray(JSONObject.toJSONString(caseVoList));
                    return new ResponseData<>(jsonArray);
                }else{
                    result = okHttpUtils.getRequest(recordsBUrl + "/apis/blgz/bl_template?phone=" + URLEncoder.encode(phone, "UTF-8"));
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    Object data = jsonObject.get("data");
                    // The recordsBUrl reply's data array is passed through as parsed, with no
                    // mapping to a view class.
                    JSONArray jsonArray = JSONObject.parseArray(String.valueOf(data));
                    return new ResponseData<>(jsonArray);
                }

            }else {
                return new ResponseData<>(0, "未查询到病例信息", null);
            }
        } catch (Exception e) {
            log.info("品牌A病例列表查询异常：{},{}",memberCode, ExceptionUtils.getStackTrace(e));
            // Any failure, whether in the member lookup, the HTTP call or the parsing, yields a
            // default-constructed ResponseData after the stack trace is logged at info level.
            return new ResponseData<>();
        }
    }



    @Override
    public ResponseData<JSONObject> queryCaseDetail(String id, String phone, String userCardNo) {
        // The same response object is returned on every path, including after an exception. Any
        // fields set before the failure therefore stay set.
        ResponseData responseData = new ResponseData();
        try {
            if(StringUtils.isNotBlank(phone) && StringUtils.isNotBlank(id)){
                    String result = okHttpUtils.getRequest(recordsAUrl + "/quatatec/api/get_user_bl_details?id=" + URLEncoder.encode(id, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8"));
                log.info("河南品牌A查询结果：{}", result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                Object data = jsonObject.get("data");
                if (null != data){
                    JSONObject dataObject = JSONObject.parseObject(String.valueOf(data));
                    // The id is rewritten as a string and "addr" is copied to "address" before
                    // binding. A missing key becomes the text "null" through String.valueOf.
                    dataObject.put("id", String.valueOf(dataObject.get("id")));
                    dataObject.put("address", String.valueOf(dataObject.get("addr")));

                    MemberCaseDetailVo memberCaseDetailVo = JSONObject.parseObject(String.valueOf(dataObject), MemberCaseDetailVo.class);
                    // The fc_date_1 and fc_date_1_1 to fc_date_1_8 keys are copied onto the view
                    // object by hand. Absent keys likewise end up as the text "null".
                    memberCaseDetailVo.setFcDate1(String.valueOf(dataObject.get("fc_date_1")));
                    memberCaseDetailVo.setFcDate11(String.valueOf(dataObject.get("fc_date_1_1")));
                    memberCaseDetailVo.setFcDate12(String.valueOf(dataObject.get("fc_date_1_2")));
                    memberCaseDetailVo.setFcDate13(String.valueOf(dataObject.get("fc_date_1_3")));
                    memberCaseDetailVo.setFcDate14(String.valueOf(dataObject.get("fc_date_1_4")));
                    memberCaseDetailVo.setFcDate15(String.valueOf(dataObject.get("fc_date_1_5")));
                    memberCaseDetailVo.setFcDate16(String.valueOf(dataObject.get("fc_date_1_6")));
                    memberCaseDetailVo.setFcDate17(String.valueOf(dataObject.get("fc_date_1_7")));
                    memberCaseDetailVo.setFcDate18(String.valueOf(dataObject.get("fc_date_1_8")));
                    // Round-tripping the view object through JSON makes the returned JSONObject
                    // carry its property names instead of the raw remote keys.
                    String jsonString  = JSONObject.toJSONString(memberCaseDetailVo);
                    JSONObject parseObject = JSONObject.parseObject(jsonString);


                    responseData.setData(parseObject);
                } else {
                    // The -1 code marks a reply that parsed but carried no data field.
                    responseData.setCode(-1);
                    responseData.setMessage("未查询到有效数据！");
                }
            }else if(StringUtils.isNotBlank(userCardNo)){
                // The query parameter name "userCradNo" is sent exactly as written, since it forms
                // part of the remote request.
                String result  = okHttpUtils.getRequest(recordsBUrl + "/apis/blgz/bl_info?userCradNo=" + URLEncoder.encode(userCardNo, "UTF-8"));
                log.info("广州品牌A查询结果：{}", result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                Object data = jsonObject.get("data");
                // The recordsBUrl detail is returned as parsed, with no view-class mapping.
                JSONObject parseObject = JSONObject.parseObject(String.valueOf(data));
                responseData.setData(parseObject);
            }

        } catch (Exception e) {
            // The log carries id and userCardNo but not the phone.
            log.info("品牌A病例详情查询异常：{},{},{}", id, userCardNo, ExceptionUtils.getStackTrace(e));
        }
        return responseData;

    }
}
