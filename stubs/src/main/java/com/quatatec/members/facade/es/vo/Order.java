// Stand-in for the members service's sort order of a member search.
package com.quatatec.members.facade.es.vo;

import com.quatatec.members.facade.enums.DirectionEnum;
import lombok.Data;

@Data
public class Order {

    private DirectionEnum direction;

    private String property;
}
