package com.velmero.walker.data.cash;

import java.util.List;

/**
 * Gson model of the withdrawal history answer; data is the list of records, newest first.
 */
public class CashRecordResponse {
    private String code;
    private String msg;
    private List<CashRecordData> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CashRecordData> getData() {
        return data;
    }
}
