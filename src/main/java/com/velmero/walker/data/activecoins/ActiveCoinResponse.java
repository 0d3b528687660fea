package com.velmero.walker.data.activecoins;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the coin bubble answer; data is the list of bubbles.
 */
public class ActiveCoinResponse {
    private String code;
    private String msg;
    @SerializedName("data")
    private List<ActiveCoinData> activeCoinDataList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ActiveCoinData> getActiveCoinDataList() {
        return activeCoinDataList;
    }
}
