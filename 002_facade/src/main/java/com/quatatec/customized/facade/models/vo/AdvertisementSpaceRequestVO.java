/*
 * Reuses every field of CusAdvertisementSpacePO as a request body and adds nothing of its own.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusAdvertisementSpacePO;

public class AdvertisementSpaceRequestVO extends CusAdvertisementSpacePO {

  public AdvertisementSpaceRequestVO() {
  }

}
