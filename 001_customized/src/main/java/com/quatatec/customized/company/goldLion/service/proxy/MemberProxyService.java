/*
 * Looks up one member's profile by member code through the member facade's API service. The code
 * is checked first and then wrapped in an otherwise empty query model. The service's data is
 * returned, or null when the service reports none.
 */
package com.quatatec.customized.company.goldLion.service.proxy;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.customized.facade.exception.ServiceException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberProxyService {

    private static Logger LOGGER = LoggerFactory.getLogger(MemberProxyService.class);

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    public MemberInfoModel getInfoByMemberCode(String memberCode){
        MemberInfoModel memberInfoModel = null;
        // StringUtils.isBlank rejects null, empty and whitespace-only codes, so a blank code
        // throws ServiceException before any remote call is made.
        if (StringUtils.isBlank(memberCode)){
            throw new ServiceException("会员号为空");
        }
        memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel memberModelData = singleMemberModel.getData();
        if (memberModelData == null){
            return null;
        }
        return memberModelData;
    }

}
