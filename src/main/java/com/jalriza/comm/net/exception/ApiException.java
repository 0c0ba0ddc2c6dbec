package com.jalriza.comm.net.exception;

import java.io.IOException;

/** A refusal by the server that ends a request (the converter throws it for Code 401). */
public class ApiException extends IOException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
