package com.velmero.walker.data;

import com.velmero.walker.data.userinfo.UserInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a login result: the token to send as "Bearer" and the logged-in user.
 */
public class LoginInfo {
    private String token;

    @SerializedName("user_info")
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
