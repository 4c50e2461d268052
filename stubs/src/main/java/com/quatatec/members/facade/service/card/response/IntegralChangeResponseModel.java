// Stand-in for the members service's points change result (code 0 success).
package com.quatatec.members.facade.service.card.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class IntegralChangeResponseModel {

    private int code;

    private String message;
}
