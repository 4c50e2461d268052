/*
 * Declares lookups over the 361 store hierarchy. Three conditional queries each take and return a
 * BO for area, SAP channel and corp. One lookup finds SAP and corp codes by store code plus
 * original store code. Three single fetches return the PO for an area code, SAP code or corp code.
 */
package com.quatatec.customized.company.store361.service;

import com.quatatec.customized.facade.models.bo.Cus361ChannelDataBo;
import com.quatatec.customized.facade.models.bo.Cus361DistributorDataBo;
import com.quatatec.customized.facade.models.bo.Cus361PrecinctAreaBo;
import com.quatatec.customized.facade.models.bo.Cus361SapAndCorpBo;
import com.quatatec.customized.facade.models.po.Cus361ChannelDataPO;
import com.quatatec.customized.facade.models.po.Cus361DistributorDataPo;
import com.quatatec.customized.facade.models.po.Cus361PrecinctAreaPO;
import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Implemented by Cus361StoreGroupServiceImpl.
 */
public interface Cus361StoreGroupService {

    ResponseData<Cus361PrecinctAreaBo> getInfoByAreaCondition(Cus361PrecinctAreaBo areaBbo);

    ResponseData<Cus361ChannelDataBo> getInfoBySapCondition(Cus361ChannelDataBo sapBo);

    ResponseData<Cus361DistributorDataBo> getInfoByCorpCondition(Cus361DistributorDataBo corpBo);

    /**
     * This lookup takes two codes, the store code and the original store code, and answers with
     * one BO holding both SAP and corp data.
     */
    ResponseData<Cus361SapAndCorpBo> get361CodeByStoreCode(String storeCode, String originStoreCode);

    ResponseData<Cus361PrecinctAreaPO> getPrecinctArea(String areaCode);

    ResponseData<Cus361ChannelDataPO> getSapCode(String sapCode);

    ResponseData<Cus361DistributorDataPo> getCorpCode(String corpCode);
}
