package com.quatatec.customized.facade.models.bo;

import com.quatatec.customized.facade.models.po.CusAdvertisementSpacePO;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * The full set of advertisement spaces of the signed-in brand, saved as a replacement.
 */
@Data
public class AdvertisementSpaceSaveBO implements Serializable {

    /**
     * Keep this at 1L; changing it stops earlier serialized copies from being read.
     */
    private static final long serialVersionUID = 1L;

    private List<CusAdvertisementSpacePO> list;
}
