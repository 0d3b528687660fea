/*
 * Gson parses the sign-in overview into these fields by matching JSON keys. Nothing here checks
 * code or data.
 */
package com.velmero.walker.data.signtask;

/**
 * Gson model of the sign-in overview answer.
 */
public class SignTaskListResponse {
    private String code;
    private String msg;
    /**
     * Stays null when the JSON has no data key.
     */
    private SignTaskData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SignTaskData getData() {
        return data;
    }
}
