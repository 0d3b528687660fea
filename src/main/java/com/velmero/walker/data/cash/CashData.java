/*
 * Gson model for the cash-out page response. The cash_list array maps to CashItem options, the
 * money object to MoneyData and the user object to UserInfo. Each field has a plain getter and
 * setter, and any key missing from the JSON leaves its field null.
 */
package com.velmero.walker.data.cash;

import com.velmero.walker.data.userinfo.UserInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashData {

    @SerializedName("cash_list")
    private List<CashItem> cashItemList;

    @SerializedName("money")
    private MoneyData moneyData;

    @SerializedName("user")
    private UserInfo userInfo;

    public List<CashItem> getCashItemList() {
        return cashItemList;
    }

    public void setCashItemList(List<CashItem> cashItemList) {
        this.cashItemList = cashItemList;
    }

    public MoneyData getMoneyData() {
        return moneyData;
    }

    public void setMoneyData(MoneyData moneyData) {
        this.moneyData = moneyData;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
