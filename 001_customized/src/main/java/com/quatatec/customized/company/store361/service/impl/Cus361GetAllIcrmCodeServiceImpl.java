/*
 * Copies distributor records for brand 63 from the iCRM connector into the local store-code
 * mapping table. getIcrmCode first asks for the total record count, then pulls the records in
 * pages of 100. For each record it inserts a mapping row when no row matches its zipcode and
 * original store code, and otherwise updates the icrmCode of the matching rows. A failed response
 * ends the whole run through isResultFailed. Any exception also ends the run, with a printed stack
 * trace, and rows already written stay in place.
 */
package com.quatatec.customized.company.store361.service.impl;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.icrm.DistributorRequestVO;
import com.quatatec.connectorservice.entity.icrm.DistributorResponseVO;
import com.quatatec.connectorservice.entity.icrm.StoreResponseVO;
import com.quatatec.connectorservice.interfaces.rpc.IcrmConnectorServiceFeign;
import com.quatatec.customized.company.store361.service.Cus361GetAllIcrmCodeService;
import com.quatatec.customized.facade.models.po.Cus361StoreCodeMappingPO;
import com.quatatec.customized.mappers.Cus361StoreCodeMappingPOMapper;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Cus361GetAllIcrmCodeServiceImpl implements Cus361GetAllIcrmCodeService {
     private static final Logger log = LoggerFactory.getLogger(Cus361GetAllIcrmCodeServiceImpl.class);
     @Autowired
     IcrmConnectorServiceFeign icrmConnectorServiceFeign;
     @Autowired
     Cus361StoreCodeMappingPOMapper storeCodeMappingPOMapper;

    /**
     * Comma-separated field list sent to the connector; the loop below reads these same three
     * fields back from each record.
     */
    public static final String CODE_PARAM = "distributor_code,zipcode,store_code";

    @Override
    public void getIcrmCode(){
        //初始查询请求参数
        DistributorRequestVO vo = new DistributorRequestVO();
        vo.setFields(CODE_PARAM);
        vo.setBrandId(63L);
        try{
            log.info("调Icrm接口更新映射表中IcrmCode");
            // This first request sets no page size or page number and is used only for its total
            // count.
            Result<StoreResponseVO> result = icrmConnectorServiceFeign.getDistributorList(vo);
            if (isResultFailed(result)) return;
            StoreResponseVO storeResponseVO = result.getData();
            // The page count is count/100+1 with integer division, so 250 gives pages 1 to 3. An
            // exact multiple such as 200 also gives 3 pages, and its empty third page ends the
            // method through the empty-list check below.
            Integer count = storeResponseVO.getCount();

            // 按每页100条分页拉取
            for (int i = 1; i <= (count / 100) + 1; i++) {
                //从第1页开始拿数据
                vo =new DistributorRequestVO();
                // A fresh request for each page keeps the first call's settings from carrying
                // over; page numbers start at 1.
                vo.setFields(CODE_PARAM);
                vo.setNum("100");
                vo.setPageNum(String.valueOf(i));
                vo.setBrandId(63L);
                Result<StoreResponseVO> newResult = icrmConnectorServiceFeign.getDistributorList(vo);
                // A failed page also skips all later pages, and rows written from earlier pages
                // are kept.
                if (isResultFailed(newResult)) return;
                storeResponseVO = newResult.getData();
                List<DistributorResponseVO> codeList = storeResponseVO.getDistributorResponseVOList();
                if(codeList.size() == 0){
                    log.info("Cus361GetAllIcrmCodeServiceImpl getIcrmCode method 查不到数据");
                    return;
                }
                for (DistributorResponseVO responseVO : codeList) {
                    //把返回的参数封装到PO中操作数据库的更新和插入
                    String icrmCode = responseVO.getDistributor_code();
                    String zipCode = responseVO.getZipcode();
                    String originStoreCode = responseVO.getStore_code();
                    log.info("Cus361GetAllIcrmCodeServiceImpl getIcrmCode param:{},{},{}",icrmCode,zipCode,originStoreCode);
                    //先查询映射表中是否存在此原始门店code和邮编 0没有
                    int queryCount = storeCodeMappingPOMapper.queryCodeMapping(zipCode, originStoreCode);
                    Cus361StoreCodeMappingPO codeMappingPO = new Cus361StoreCodeMappingPO();
                    // Rows are matched on zipcode plus original store code, not on icrmCode, so a
                    // record whose pair already exists updates that row instead of adding another.
                    if(queryCount == 0){
                        //没上传过直接插入数据
                        codeMappingPO.setIcrmCode(icrmCode);
                        codeMappingPO.setZipCode(zipCode);
                        codeMappingPO.setOriginStoreCode(originStoreCode);
                        codeMappingPO.setValid(true);
                        // New rows are always stored as valid.
                        storeCodeMappingPOMapper.insertSelective(codeMappingPO);
                    }else {
                        //更新操作
                        int x = storeCodeMappingPOMapper.updateIcrmCode(zipCode, originStoreCode, icrmCode);
                        // An update that changes zero rows is only logged, and the loop goes on
                        // with the next record.
                        if (x == 0) {
                            //更新失败
                            log.info("getStoreCodeMappingByIcrm 更新失败 param：{},icrmCode:{},zipCode:{},originStoreCode:{}", new Date(), icrmCode, zipCode, originStoreCode);
                        } else {
                                log.info("更新成功");
                        }
                    }
                }
            }
        }catch (Exception e){
            // The exception is not rethrown, so callers get a normal return whether or not every
            // page was processed.
            e.printStackTrace();
        }
    }

    /**
     * 判断接口返回是否失败
     *
     * @param result
     */
    private boolean isResultFailed(Result<StoreResponseVO> result) {
        // Only code 100 counts as failure; any other code lets the caller go on to read getData.
        if (result.getCode() == 100) {
            log.error("获取数据失败");
            return true;
        } else {
            return false;
        }
    }
}
