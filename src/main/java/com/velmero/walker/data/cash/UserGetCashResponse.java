package com.velmero.walker.data.cash;

/**
 * Gson model of the withdrawal answer; msg says whether it was accepted.
 */
public class UserGetCashResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
