/*
 * Gson fills code, msg and data from the claim answer. data stays null when the JSON omits it.
 */
package com.velmero.walker.data.task;

/**
 * Gson model of the coin claim answer.
 */
public class TaskFetchCoinResponse {
    private String code;
    private String msg;
    private TaskFetchCoinData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TaskFetchCoinData getData() {
        return data;
    }
}
