package com.quatatec.utils.exception;

import lombok.Getter;

// Stand-in for the maker's business exception (unchecked).
@Getter
public class BizException extends RuntimeException {

    private final int code;

    public BizException(String message) {
        this(1, message);
    }

    public BizException(int code, String message) {
        super(message);
        this.code = code;
    }
}
