/*
 * Fetches the exercise task list for the user behind the bearer token and hands TaskData items to
 * ExerciseTaskListServiceListener. getExerciseTaskList posts the fixed channel, version and app
 * fields, the device id and the caller's is_force value. The call is enqueued, and the reply is
 * handled later on an OkHttp background thread. Unlike the plain HTTP-status services, a 2xx reply
 * must also carry the success code from ConstantHttpCode before the list is delivered. Every other
 * outcome, including exceptions, ends in onFaile.
 */
package com.velmero.walker.service;

import android.util.Log;

import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.data.task.TaskListResponse;
import com.velmero.walker.net.ConstantHost;
import com.velmero.walker.net.ConstantHttpCode;
import com.velmero.walker.util.DeviceIdUtil;
import com.velmero.walker.util.GsonUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取运动任务列表
 */
public class ExerciseTaskListService {

    /**
     * onSucess gets only the task list, and the wrapper's code is consumed here. Both methods run
     * on OkHttp's background thread.
     */
    public interface ExerciseTaskListServiceListener {
        void onSucess(List<TaskData> data);

        void onFaile();
    }

    /**
     * isForce is passed through unchanged as the is_force form field.
     */
    public static void getExerciseTaskList(String token, String isForce, ExerciseTaskListServiceListener lister) {
        // A new client per call, with no state shared between requests.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        formBody.add("is_force", isForce);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getExerciseTaskList())
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is not passed to the listener, and only a fixed debug message is
                // logged.
                Log.d("walker", "response.code()== onFailure");
                if (lister != null) {
                    lister.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An exception while reading, parsing or in the listener is logged and reported
                // through onFaile.
                try {
                    if (response.isSuccessful()) {
                        // The body is read once here, which also closes it.
                        String res = response.body().string();
                        TaskListResponse taskListResponse = GsonUtil.GsonToBean(res, TaskListResponse.class);
                        // The list is pulled out before the code check, but it is used only when
                        // that check passes.
                        List<TaskData> list = taskListResponse.getTaskDataList();
                        // Success needs both an HTTP 2xx status and code "0". Any other code, such
                        // as an expired token, is reported through onFaile.
                        if (lister != null && ConstantHttpCode.sucess.equals(taskListResponse.getCode())) {
                            Log.e("walker", "task onResponse:   ssss");
                            lister.onSucess(list);
                        } else if (lister != null) {
                            lister.onFaile();
                        }
                    } else {
                        // No body read on this path, so the response is closed to free the
                        // connection.
                        response.close();
                        if (lister != null) {
                            lister.onFaile();
                        }
                    }
                } catch (Exception e) {
                    // Also reached if onSucess throws, so one request can yield onSucess followed
                    // by onFaile.
                    if (lister != null) {
                        lister.onFaile();
                    }
                    Log.e("walker", "task onResponse:" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }
}
