package com.velmero.walker.data;

/**
 * Gson model of the balance: coins and their worth in yuan, both kept as text.
 */
public class CoinsCashRateData {
    private String coins;
    private String money;

    public String getCoins() {
        return coins;
    }

    public String getMoney() {
        return money;
    }
}
