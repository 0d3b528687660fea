/*
 * Gson model for one cash-out option. Its name field holds the amount as text, and its single-use
 * and availability flags are kept as raw strings.
 */
package com.velmero.walker.data.cash;

import com.google.gson.annotations.SerializedName;

public class CashItem {
    private String name;
    @SerializedName("is_once")
    private String isOnce; //是否是单次提现
    @SerializedName("is_can_cash")
    private String isCanCash;

    public String getName() {
        return name;
    }
    /**
     * Reads the amount from name, so "0.3" gives 0.3f. A null or non-numeric name gives 0.
     */
    public float getFloatMoney(){
        float f=0f;
        try{
            f = Float.parseFloat(name);
        }catch (Exception e){
            f = 0f;
        }
        return f;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getIsOnce() {
        return isOnce;
    }

    public void setIsOnce(String isOnce) {
        this.isOnce = isOnce;
    }

    public String getIsCanCash() {
        return isCanCash;
    }

    public void setIsCanCash(String isCanCash) {
        this.isCanCash = isCanCash;
    }
}
