/*
 * A request body with no fields; Lombok @Data adds only equals, hashCode and toString.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import lombok.Data;

@Data
public class JudgeMemberRequestVo {
}
