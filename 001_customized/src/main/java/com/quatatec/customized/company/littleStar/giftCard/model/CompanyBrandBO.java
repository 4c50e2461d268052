/*
 * Holds the company id and brand id that are resolved together from their codes.
 */
package com.quatatec.customized.company.littleStar.giftCard.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@Data
@AllArgsConstructor
public class CompanyBrandBO {

    private Long companyId;
    private Long brandId;
}
