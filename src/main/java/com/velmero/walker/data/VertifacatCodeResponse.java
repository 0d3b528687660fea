package com.velmero.walker.data;

/**
 * Gson model of the verification code answer; data holds the code_sign to send back with the
 * typed code.
 */
public class VertifacatCodeResponse {
    private String code;
    private String msg;
    private VertifacatCode data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public VertifacatCode getData() {
        return data;
    }
}
