// Stand-in for the members service's card number generator; implemented in memory by com.quatatec.standin.CardGenerateStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.vo.CardGenerateVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;

public interface CardGenerateApiService {

    ResponseData<List<String>> generateCardNo(CardGenerateVO cardGenerateVO);
}
