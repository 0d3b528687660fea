package com.velmero.walker.data.task;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a coin claim: the coins just added, the new balance and its worth, and whether
 * the claim may still be doubled ("1").
 */
public class TaskFetchCoinData {
    @SerializedName("incr_coins")
    private String incrCoins;
    private String coins;
    private String money;
    @SerializedName("is_double")
    private String isDouble;

    public String getIncrCoins() {
        return incrCoins;
    }

    public String getCoins() {
        return coins;
    }

    public String getMoney() {
        return money;
    }

    public String getIsDouble() {
        return isDouble;
    }
}
