/*
 * Validates and stores a points-calculation configuration, and reads back the newest one for a
 * company and brand. Saving first checks the discount store group JSON. It rejects the request if
 * two entries share a distCount, or if a store group code appears more than once. It then requires
 * levelCodes. When isIntegralRatio is "1", it also rejects non-positive ratios and repeated level
 * codes in the integral ratio JSON. Each save inserts a new row, and the query picks the one with
 * the latest create_date.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.company.store361.service.IntegralCalculationRuleConfigurationService;
import com.quatatec.customized.facade.models.po.Cus361PonitsCalculationConfigurationPO;
import com.quatatec.customized.facade.models.po.Cus361PonitsCalculationConfigurationPOExample;
import com.quatatec.customized.mappers.Cus361PonitsCalculationConfigurationPOMapper;
import com.quatatec.utils.responseinfo.ResponseData;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IntegralCalculationRuleConfigurationServiceImpl implements IntegralCalculationRuleConfigurationService {

    @Autowired
    private Cus361PonitsCalculationConfigurationPOMapper cus361PonitsCalculationConfigurationPOMapper;


    @Override
    public ResponseData saveIntegralCalculationRuleConfiguration(Cus361PonitsCalculationConfigurationPO cus361PonitsCalculationConfigurationPO) {
        ResponseData result = new ResponseData();
        // Expects a JSON array of objects, each with a distCount and a comma-separated
        // discountStoreGroupCode list.
        JSONArray discountStoreGroupArray = JSONObject.parseArray(cus361PonitsCalculationConfigurationPO.getDiscountStoreGroup());
        // For example, two entries that both have distCount "8" fail here before any group codes
        // are compared.
        if(checkDistCountRepeat(discountStoreGroupArray)){
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage(SysResponseEnum.REDUPLICATE_STORE.getMessage());
            return result;
        }
        // Holds the first repeated group code and the distCount of the entry where it was met
        // again, or is empty when there are no repeats.
        HashMap<String,String> discountStoreGroupMap = checkDiscountStoreGroup(discountStoreGroupArray);
        String distCount = discountStoreGroupMap.get("distCount");
        String discountStoreGroupCode = discountStoreGroupMap.get("discountStoreGroupCode");
        // Both keys are always put together, so this matches when a repeat exists. For example,
        // entries {8, "A,B"} and {9, "B"} report group B at discount 9, which is the later entry.
        if(StringUtils.isNotEmpty(distCount)&&StringUtils.isNotEmpty(discountStoreGroupCode)){
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage(SysResponseEnum.REDUPLICATE_STORE.getMessage()+"该群组已在折扣为:"+distCount+"中存在");
            return result;
        }
        String levelCodes = cus361PonitsCalculationConfigurationPO.getLevelCodes();
        // Only presence is checked; the content of levelCodes is not parsed here.
        if(StringUtils.isEmpty(levelCodes)){
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage(SysResponseEnum.SYSTEM_DATA_NOT_EMPTY.getMessage());
            return result;
        }
        // Ratio checks run only when the flag is exactly the string "1"; any other value stores
        // integralRatios unchecked.
        if("1".equals(cus361PonitsCalculationConfigurationPO.getIsIntegralRatio())){
            JSONArray integtalRatios = JSONArray.parseArray(cus361PonitsCalculationConfigurationPO.getIntegralRatios());
            if(checkIsZero(integtalRatios)){
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage(SysResponseEnum.RATIOS_NOT_ZERO.getMessage());
                return result;
            }
            if(checkIntegtalRatiosRepeat(integtalRatios)){
                result.setCode(SysResponseEnum.FAILED.getCode());
                result.setMessage(SysResponseEnum.REDUPLICATE_INTEGRARATIO.getMessage());
                return result;
            }
        }


        // Always inserts rather than updating; older configurations stay in the table and the
        // query reads only the newest.
        int count = cus361PonitsCalculationConfigurationPOMapper.insert(cus361PonitsCalculationConfigurationPO);
        if(count>0){
            result.setMessage(SysResponseEnum.SUCCESS.getMessage());
            result.setCode(SysResponseEnum.SUCCESS.getCode());
        }else {
            result.setMessage(SysResponseEnum.FAILED.getMessage());
            result.setCode(SysResponseEnum.FAILED.getCode());
        }
        return result;
    }

    @Override
    public ResponseData<Cus361PonitsCalculationConfigurationPO> queryIntegralCalculationRuleConfiguration(Long sys_company_id, Long sys_brand_id) {
        ResponseData<Cus361PonitsCalculationConfigurationPO> responseData = new ResponseData<>();
        Cus361PonitsCalculationConfigurationPOExample example = new Cus361PonitsCalculationConfigurationPOExample();
        // Sorts newest first so that get(0) below is the latest configuration for this company and
        // brand.
        example.setOrderByClause("create_date desc");
        example.createCriteria().andBrandIdEqualTo(sys_brand_id).andSysCompanyIdEqualTo(sys_company_id);
        List<Cus361PonitsCalculationConfigurationPO> resultList = cus361PonitsCalculationConfigurationPOMapper.selectByExample(example);
        if(resultList.size()>0){
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(resultList.get(0));
        }else {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(new Cus361PonitsCalculationConfigurationPO());
        }

        return responseData;
    }


    /**
     * Reports duplicates by comparing set size with array length; for example, ["a","b","a"] gives
     * 2 against 3, so it returns true.
     */
    private Boolean checkRepeat(String[] array){
        Set<String> set = new HashSet<>();
        for (String str : array) {
            set.add(str);
        }
        if(set.size() != array.length){
            return true;
        }
        return false;
    }
    /**
     * Returns true if any ratio is zero or negative; the loop checks every entry and does not stop
     * early.
     */
    private Boolean checkIsZero(JSONArray array){
        Boolean flag = false;
        for (Object o : array) {
            JSONObject jsonObject = (JSONObject) o;
            BigDecimal ratio = jsonObject.getBigDecimal("ratio");
            // compareTo ignores scale, so "0.00" counts as zero here; BigDecimal.equals would
            // treat it as different from 0.
            if(ratio.compareTo(new BigDecimal(0))==0||ratio.compareTo(new BigDecimal(0))==-1){
                flag = true;
            }
        }
        return flag;
    }
    /**
     * Each levelCode may appear once; entries with no levelCode read as null, and two of those
     * also count as a repeat.
     */
    private Boolean checkIntegtalRatiosRepeat(JSONArray array){
        Boolean flag = false;
        Set<String> set = new HashSet<>();
        for (Object o : array) {
            JSONObject jsonObject = (JSONObject) o;
            String levelCode = jsonObject.getString("levelCode");
            if(set.contains(levelCode)){
                flag = true;
            }else {
                set.add(levelCode);
            }
        }
        return  flag;
    }

    /**
     * Works the same as the level-code check, keyed on distCount; two entries missing distCount
     * count as duplicates.
     */
    private Boolean checkDistCountRepeat(JSONArray array){
        Boolean flag = false;
        Set<String> set = new HashSet<>();
        for (Object o : array) {
            JSONObject jsonObject = (JSONObject) o;
            String distcount = jsonObject.getString("distCount");
            if(set.contains(distcount)){
                flag = true;
            }else {
                set.add(distcount);
            }
        }
        return  flag;
    }

    private HashMap<String,String> checkDiscountStoreGroup(JSONArray array){
        HashMap<String,String> result = new HashMap<>();
        Set<String> set = new HashSet<>();
        // One set is shared across all entries, so a code repeated within one entry ("A,A") is
        // caught as well as one repeated across entries.
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            String distCount = object.getString("distCount");
            String discountStoreGroupCode = object.getString("discountStoreGroupCode");
            // Segments are not trimmed, so "A, B" yields " B", which does not match "B"; trailing
            // empty segments are dropped by split.
            String[] discountStoreGroupCodeList = discountStoreGroupCode.split(",");
            for (String storeGroupCode : discountStoreGroupCodeList) {
                if(set.contains(storeGroupCode)){
                    result.put("distCount",distCount);
                    result.put("discountStoreGroupCode",storeGroupCode);
                    return result;
                }else {
                    set.add(storeGroupCode);
                }
            }


        }
        return result;
    }
}
