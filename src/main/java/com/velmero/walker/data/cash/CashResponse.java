package com.velmero.walker.data.cash;

/**
 * Gson model of the withdrawal config answer.
 */
public class CashResponse {
    private String code;
    private String msg;
    private CashData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CashData getData() {
        return data;
    }
}
