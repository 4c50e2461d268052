/*
 * Has the same fields as the storage card reply under its own type; equality also compares the
 * inherited fields.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class StorageCardQueryVipCardResponseVO extends StorageCardQueryStorageCardResponseVO {
}
