/*
 * Order sync payload with snake_case field names. It has brand, store, workstation and check
 * codes, a sales time and amount as strings, and lists of items and tenders.
 */
package com.quatatec.customized.facade.models.vo.ur;

import java.util.List;
import lombok.Data;

@Data
public class OrderSyncModel {
    private String brand_code;
    private String store_sn;
    private String workstation_sn;
    private String check_sn;
    private String sales_time;
    private String amount;
    private List<ItemModel> items;
    private List<TenderModel> tenders;
}
