// Stand-in for the members service's range condition of a member search (values above min).
package com.quatatec.members.facade.es.vo;

import lombok.Data;

@Data
public class SearchRangRequest<T> {

    private String min;
}
