package com.velmero.walker.data.userinfo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user info answer; data is the user.
 */
public class UserInfoResponse {
    private String code;
    private String msg;
    @SerializedName("data")
    private UserInfo userInfo;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
