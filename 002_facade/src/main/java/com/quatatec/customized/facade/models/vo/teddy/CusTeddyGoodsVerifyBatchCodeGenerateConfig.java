/*
 * Settings for generating one code batch, a count and a batch number prefix; Lombok adds
 * accessors, both constructors and a builder.
 */
package com.quatatec.customized.facade.models.vo.teddy;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CusTeddyGoodsVerifyBatchCodeGenerateConfig {

    //生成数量
    private Integer genCount;

    //批次号前缀
    private String batchNoPrefix;

}
