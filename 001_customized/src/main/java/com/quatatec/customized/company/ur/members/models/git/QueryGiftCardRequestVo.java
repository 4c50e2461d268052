package com.quatatec.customized.company.ur.members.models.git;

import lombok.Data;

/**
 * Form of the points-sum test endpoints (/giftCard/...); they read no field of it.
 */
@Data
public class QueryGiftCardRequestVo {
}
