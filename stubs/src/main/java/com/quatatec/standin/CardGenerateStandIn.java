// Stand-in for the members service's card number generator (CardGenerateApiService): numbers of the asked precision
// from one sequence per company, brand and code, started from the clock so that numbers differ between runs.
package com.quatatec.standin;

import com.quatatec.members.facade.service.api.CardGenerateApiService;
import com.quatatec.members.facade.vo.CardGenerateVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Component
public class CardGenerateStandIn implements CardGenerateApiService {

    private final Map<String, AtomicLong> sequences = new ConcurrentHashMap<>();

    @Override
    public ResponseData<List<String>> generateCardNo(CardGenerateVO vo) {
        if (vo.getCode() == null || vo.getPrecision() == null || vo.getPrecision() < 1 || vo.getPrecision() > 18) {
            return new ResponseData<>(1, "code and a precision of 1 to 18 are required");
        }
        long bound = BigInteger.TEN.pow(vo.getPrecision().intValue()).longValue();
        long next = sequences.computeIfAbsent(vo.getSysCompanyId() + "/" + vo.getBrandId() + "/" + vo.getCode(),
                k -> new AtomicLong(System.currentTimeMillis() / 10)).getAndIncrement() % bound;
        return new ResponseData<>(Collections.singletonList(String.format("%0" + vo.getPrecision() + "d", next)));
    }
}
