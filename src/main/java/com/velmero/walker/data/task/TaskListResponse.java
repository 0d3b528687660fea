package com.velmero.walker.data.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a task list answer; data is the list itself.
 */
public class TaskListResponse {
    private String code;
    private String msg;
    @SerializedName("data")
    private List<TaskData> taskDataList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<TaskData> getTaskDataList() {
        return taskDataList;
    }
}
