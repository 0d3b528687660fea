/*
 * Gson model for the result of the day's sign-in. It holds the consecutive sign-in day count, the
 * coins awarded and whether those coins are doubled, all kept as strings as received.
 */
package com.velmero.walker.data.signtask;

import com.google.gson.annotations.SerializedName;

public class SignCreateData {

    @SerializedName("sign_days")
    private String signDays; //连续签到天数

    private String coins; //金币数

    @SerializedName("is_double")
    private String isDouble;  //金币是否是翻倍状态

    public String getSignDays() {
        return signDays;
    }

    public void setSignDays(String signDays) {
        this.signDays = signDays;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getIsDouble() {
        return isDouble;
    }

    public void setIsDouble(String isDouble) {
        this.isDouble = isDouble;
    }
}
