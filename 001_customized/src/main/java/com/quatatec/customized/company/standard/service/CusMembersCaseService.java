package com.quatatec.customized.company.standard.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Contract for patient case lookups: a list by member code and brand, and a detail by id, phone or
 * card number, returned as fastjson structures.
 */
public interface CusMembersCaseService {
    //查询病人病例列表
    ResponseData<JSONArray> queryCaseList(String memberCode, Long brandId);

    //查询病人病例详情
    ResponseData<JSONObject> queryCaseDetail(String id, String phone, String userCardNo);
}
