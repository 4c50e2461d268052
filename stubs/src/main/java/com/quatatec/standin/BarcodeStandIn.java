// Stand-in for the coupon service's utilities (UtilsServiceFeign): the barcode of a text is answered as a data URL
// holding the text (no image is drawn).
package com.quatatec.standin;

import com.quatatec.couponfacade.interfaces.UtilsServiceFeign;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@Component
public class BarcodeStandIn implements UtilsServiceFeign {

    @Override
    public ResponseData<String> getBarcode(String text) {
        if (text == null || text.isEmpty()) {
            return new ResponseData<>(1, "text is required");
        }
        return new ResponseData<>("data:text/plain;base64," + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }
}
