// Stand-in for the WeChat service's mini-program codes (QRCodeServiceFeign): records each request as a miniProgramCodes
// record of StandInData and answers with the code's address, made from the brand, page and scene.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.QRCodeServiceFeign;
import com.quatatec.wechatfacade.models.vo.CreateMiniprgmQRCodeRequestVO;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponentsBuilder;

import java.util.Map;

@Component
public class QRCodeStandIn implements QRCodeServiceFeign {

    private final StandInData data;

    public QRCodeStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<String> createMiniprgmQRCode(CreateMiniprgmQRCodeRequestVO vo) {
        if (vo.getSysBrandId() == null || vo.getPath() == null) {
            return new ResponseData<>(1, "sysBrandId and path are required");
        }
        data.add("miniProgramCodes", new ObjectMapper().convertValue(vo, Map.class));
        return new ResponseData<>(UriComponentsBuilder.fromPath("miniprogram-code/" + vo.getSysBrandId() + "/" + vo.getPath())
                .queryParam("scene", vo.getScene()).build().toUriString());
    }
}
