/*
 * Gson sets code, msg and data by field name, and callers only read them back through the getters.
 */
package com.velmero.walker.data.signtask;

/**
 * Gson model of the sign-in answer.
 */
public class SignCreateResponse {
    private String code;
    private String msg;
    private SignCreateData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SignCreateData getData() {
        return data;
    }
}
