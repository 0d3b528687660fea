package com.velmero.walker.data;

/**
 * Gson model of the login answer (WeChat or phone); code is "0" on success and data then holds
 * the token and the user.
 */
public class LoginResponse {
    private String code;
    private String msg;
    private LoginInfo data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginInfo getData() {
        return data;
    }
}
