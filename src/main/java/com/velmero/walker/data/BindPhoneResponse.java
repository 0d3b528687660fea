package com.velmero.walker.data;

/**
 * Gson model of an answer that carries only code and msg; code is "0" on success.
 */
public class BindPhoneResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
