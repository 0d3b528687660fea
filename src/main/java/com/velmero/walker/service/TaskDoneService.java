package com.velmero.walker.service;

import android.util.Log;

import com.velmero.walker.data.TaskDoneResponse;
import com.velmero.walker.net.ConstantHost;
import com.velmero.walker.util.DeviceIdUtil;
import com.velmero.walker.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports a task as completed for the token's user.
 */
public class TaskDoneService {
    public interface TaskDoneListener {
        void onSucess(TaskDoneResponse data);

        void onFaile();
    }

    /**
     * 任务完成
     * @param token
     * @param taskId 任务ID
     * @param taskType 任务类型
     * @param isSport 运动相关0:否；1:是
     * @param listener
     */
    public static void taskDone(String token, String taskId, String taskType, String isSport, TaskDoneListener listener) {
        //使用okhttp,请求taskDone
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        formBody.add("task_id", taskId);
        formBody.add("task_type", taskType);
        formBody.add("is_sport", isSport);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getTaskDoneUrl())
                .post(formBody.build())
                .build();
        // Listener methods are invoked on an OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed before the status check, so an error status also has
                // its body consumed and logged. On that path the parsed object is not used. A body
                // can be read only once, so reuse res rather than calling string() again. A read or
                // parse exception, such as an error page that is not JSON, is reported through
                // onFaile.
                try {
                    String res = response.body().string();
                    Log.e("walker", "taskDone::" + res);
                    TaskDoneResponse taskDoneResponse = GsonUtil.GsonToBean(res, TaskDoneResponse.class);
                    if (response.isSuccessful()) {
                        if (listener != null) {
                            listener.onSucess(taskDoneResponse);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFaile();
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFaile();
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
