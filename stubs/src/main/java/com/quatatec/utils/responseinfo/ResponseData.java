package com.quatatec.utils.responseinfo;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Stand-in for the maker's response wrapper: code 0 means success, any other code a failure
 * whose text is in message.
 */
@Data
@NoArgsConstructor
public class ResponseData<T> implements Serializable {

    private Integer code = 0;

    private String message = "success";

    private T data;

    public ResponseData(T data) {
        this.data = data;
    }

    public ResponseData(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public ResponseData(Integer code, T data) {
        this.code = code;
        this.data = data;
    }

    public ResponseData(Integer code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public ResponseData(String message, T data) {
        this.message = message;
        this.data = data;
    }
}
