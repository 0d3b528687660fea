package com.velmero.walker.data;

/**
 * Gson model of the share link answer.
 */
public class ShareResponse {
    private String code;
    private String msg;
    private ShareData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ShareData getData() {
        return data;
    }
}
