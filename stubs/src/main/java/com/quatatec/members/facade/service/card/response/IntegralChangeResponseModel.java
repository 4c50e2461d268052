// Stand-in for the members service's points change reply (code 0 = done).
package com.quatatec.members.facade.service.card.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class IntegralChangeResponseModel {
    private Integer code;
    private String message;
}
