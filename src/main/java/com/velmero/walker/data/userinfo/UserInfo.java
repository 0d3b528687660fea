package com.velmero.walker.data.userinfo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user. phone and weixinId are empty until a phone or a WeChat account is bound.
 */
public class UserInfo {
    private String id;
    private String avatar;
    private String nickname;
    @SerializedName("invitation_code")
    private String invitationCode;
    private String phone;
    @SerializedName("weixin_id")
    private String weixinId;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getWeixinId() {
        return weixinId;
    }
}
