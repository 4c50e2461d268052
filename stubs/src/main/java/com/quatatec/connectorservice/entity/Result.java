// Stand-in for the connector service's result wrapper (code 0 success, 1 failure with message).
package com.quatatec.connectorservice.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result<T> {

    private Integer code;

    private String message;

    private T data;

    @JsonIgnore
    public T getTData() {
        return data;
    }
}
