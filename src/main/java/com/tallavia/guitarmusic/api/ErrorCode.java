/*
 * Holds an API error body's code and message as two strings, both null until set. It is
 * Serializable, so it can travel in an Intent.
 */
package com.tallavia.guitarmusic.api;

import java.io.Serializable;

/**
 * The body of an error answer of the API.
 */
public class ErrorCode implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
