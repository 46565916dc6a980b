/*
 * Generic response envelope holding a status code, a message and a typed data payload, filled by
 * deserialization.
 */
package com.sydalia.xygmz.network.bean.response;

public class Result<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
