package com.velmero.walker.data.activecoins;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one coin bubble. position "0" to "3" names the bubble and status "0" means it can
 * be claimed; all values are kept as text.
 */
public class ActiveCoinData {
    @SerializedName("task_type")
    private String taskType;
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("is_double")
    private String isDouble;
    private String position;
    private String status;
    private String coins;

    public String getTaskType() {
        return taskType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getIsDouble() {
        return isDouble;
    }

    public String getPosition() {
        return position;
    }

    public String getStatus() {
        return status;
    }

    public String getCoins() {
        return coins;
    }
}
