/*
 * Gson fills these private fields by their names, so code, msg and data must match the answer's
 * JSON keys.
 */
package com.velmero.walker.data;

/**
 * Gson model of the coin balance answer.
 */
public class CoinsCashRateResponse {
    private String code;
    private String msg;
    private CoinsCashRateData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CoinsCashRateData getData() {
        return data;
    }
}
