/*
 * Gson model for the sign-in page. sign_info becomes the list of SignTask days, alongside
 * current_day and the consecutive count sign_days, both kept as strings.
 */
package com.velmero.walker.data.signtask;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignTaskData {
    @SerializedName("sign_info")
    private List<SignTask> dataList;
    @SerializedName("current_day")
    private String currentDay; //当前签到的天数

    @SerializedName("sign_days")
    private String signDays; //连续签到天数

    public List<SignTask> getDataList() {
        return dataList;
    }

    public void setDataList(List<SignTask> dataList) {
        this.dataList = dataList;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public String getSignDays() {
        return signDays;
    }

    public void setSignDays(String signDays) {
        this.signDays = signDays;
    }
}
