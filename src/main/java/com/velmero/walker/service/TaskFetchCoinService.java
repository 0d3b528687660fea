/*
 * Claims a task reward for the user behind the bearer token and passes the parsed
 * TaskFetchCoinResponse to FetchCoinListener. fetchCoin always sends the fixed channel, version
 * and app fields, the device id, the task type and id, is_double and sign_day. It then adds
 * position or steps depending on the task type. The request is enqueued, and the reply is handled
 * later on an OkHttp background thread.
 */
package com.velmero.walker.service;

import android.util.Log;

import com.velmero.walker.constant.TaskParm;
import com.velmero.walker.data.task.TaskFetchCoinResponse;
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

public class TaskFetchCoinService {

    /**
     * Both callbacks run off the main thread.
     */
    public interface FetchCoinListener {
        void onSucess(TaskFetchCoinResponse data);

        void onFaile();
    }

    /**
     * 领取任务奖励
     * @param token
     * @param taskType 任务类型
     * @param taskId 任务ID
     * @param isDouble 是否双倍
     * @param position 宝箱位置
     * @param steps 当前步数
     * @param signDay 连续签到天数
     * @param listener
     */
    public static void fetchCoin(String token, String taskType, String taskId, String isDouble, String position, String steps, String signDay, FetchCoinListener listener) {
        // A new client is created for this one call.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        formBody.add("task_type", taskType);
        formBody.add("task_id", taskId);
        formBody.add("is_double", isDouble);
        // sign_day is sent for every task type, not only for sign-in tasks.
        formBody.add("sign_day", signDay);
        // Only one extra field is added: position for task type "3", or steps for the
        // step-exchange type, tested in that order. Any other type sends neither. For example,
        // taskType "3" with steps "500" posts position but not steps, and the steps argument is
        // ignored.
        if ("3".equals(taskType)) {
            formBody.add("position", position);
        } else if (TaskParm.STEP_EXCHANGE_COIN_TASK_TYPE.equals(taskType)) {
            formBody.add("steps", steps);
        }
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getTaskFetchCoin())
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is not passed on, and the listener only learns the call failed.
                if (listener != null) {
                    listener.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A 2xx status is the only success test. The parsed reward fields are not
                    // checked here.
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        // The raw reply is logged at error level before parsing. res is reused
                        // because the body can be read only once.
                        Log.e("walker", "fetch::" + res);
                        TaskFetchCoinResponse taskFetchCoinResponse = GsonUtil.GsonToBean(res, TaskFetchCoinResponse.class);
                        if (listener != null) {
                            listener.onSucess(taskFetchCoinResponse);
                        }
                    } else {
                        // The body is not read on this path, so it is closed to free the
                        // connection.
                        response.close();
                        if (listener != null) {
                            listener.onFaile();
                        }
                    }
                } catch (Exception e) {
                    // Also reached if onSucess throws, giving the listener both callbacks for one
                    // request.
                    if (listener != null) {
                        listener.onFaile();
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
