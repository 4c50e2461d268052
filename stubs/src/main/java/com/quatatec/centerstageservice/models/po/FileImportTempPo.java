// Stand-in for the centerstage service's import template record.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class FileImportTempPo {
    private String fileTemplateType;
    private String fileName;
    private String fileUrl;
}
