package com.velmero.walker.data.cash;

/**
 * Gson model of the balance in a withdrawal config: coins, their worth in yuan, and rate, the
 * coins that make one yuan.
 */
public class MoneyData {
    private String coins;
    private String money;
    private String rate;

    public String getCoins() {
        return coins;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Parses rate as a float, e.g. "10000" gives 10000f. Null or non-numeric text gives 0.
     */
    public float getFloatRate(){
        float f=0f;
        try{
            f = Float.parseFloat(rate);
        }catch (Exception e){
            f = 0f;
        }
        return f;
    }
}
