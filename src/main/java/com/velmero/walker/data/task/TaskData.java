/*
 * Gson reads one task row into these fields. SerializedName maps each snake_case JSON key to its
 * field, and the other fields match their keys by name. The getters return the raw text unparsed,
 * so callers convert counts, coins and seconds themselves and must allow for null when a key is
 * absent.
 */
package com.velmero.walker.data.task;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one task. Every value is kept as text, numbers included; status "0" is to do,
 * "1" can be claimed, "2" is done and "3" is running its countdown of seconds.
 */
public class TaskData {
    private String id;
    private String status;
    /**
     * Without SerializedName, Gson would look for a key named taskType and leave this field null.
     */
    @SerializedName("task_type")
    private String taskType;
    @SerializedName("is_double")
    private String isDouble;
    @SerializedName("scene_url")
    private String sceneUrl;
    @SerializedName("big_title")
    private String bigTitle;
    @SerializedName("small_title")
    private String smallTitle;
    private String coins;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("done_count")
    private String doneCount;
    @SerializedName("up_count")
    private String upCount;
    /**
     * Kept as text, so a value such as "30" must be parsed before a timer can use it. A missing
     * key leaves null.
     */
    private String seconds;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getIsDouble() {
        return isDouble;
    }

    public String getSceneUrl() {
        return sceneUrl;
    }

    public String getBigTitle() {
        return bigTitle;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public String getCoins() {
        return coins;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDoneCount() {
        return doneCount;
    }

    public String getUpCount() {
        return upCount;
    }

    public String getSeconds() {
        return seconds;
    }
}
