package com.velmero.walker.wxapi;

/**
 * EventBus event with a WeChat response: type 1 is a login (with its auth code), 2 a share, 3 a
 * payment; errCode is WeChat's result code, 0 for success.
 */
public class WeiXin {
    private final int type;
    private final int errCode;
    private final String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
