/*
 * Gson model for one day in the sign-in list. It carries the task id and type, the day number,
 * whether that day is signed, its coin amount and the doubled flag, all as strings.
 */
package com.velmero.walker.data.signtask;

import com.google.gson.annotations.SerializedName;

public class SignTask {
    @SerializedName("task_id")
    private String taskId;

    @SerializedName("task_type")
    private String taskType;
    @SerializedName("sign_day")
    private String signDay;

    /**
     * Unlike the other annotated keys, this one is the camel-case key "isSign", so a snake-case
     * key in the JSON would leave the field null.
     */
    @SerializedName("isSign")
    private String isSign;
    /**
     * coins has no annotation, so Gson fills it from the key "coins" by field name.
     */
    private String coins;

    @SerializedName("is_double")
    private String isDouble;  //金币是否是翻倍状态

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getSignDay() {
        return signDay;
    }

    public void setSignDay(String signDay) {
        this.signDay = signDay;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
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
