// Stand-in: page request of the members service (not available here).
package com.quatatec.members.facade.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PageVo {
    private int pageNumber;
    private int pageSize;
}
