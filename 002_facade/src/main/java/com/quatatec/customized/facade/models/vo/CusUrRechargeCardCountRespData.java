/*
 * Pairs a Long total with a list of result items; Lombok generates accessors, builder and
 * constructors.
 */
package com.quatatec.customized.facade.models.vo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class CusUrRechargeCardCountRespData {

    private Long total;

    /**
     * Lombok names its accessors getList and setList.
     */
    private List<CusUrRechargeCardCountRespListVo> List;
}
