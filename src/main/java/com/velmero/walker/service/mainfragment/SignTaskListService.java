/*
 * Fetches sign-in task data for the user named by a Bearer token, using a form POST, and passes
 * the data part of the parsed reply to a listener. getSignTaskList builds the form and request on
 * the caller's thread, enqueues the call and returns. The listener is called later on OkHttp's
 * callback thread. Non-2xx replies, transport errors and exceptions while reading or parsing all
 * end in onFaile.
 */
package com.velmero.walker.service.mainfragment;

import android.util.Log;

import com.velmero.walker.data.signtask.SignTaskData;
import com.velmero.walker.data.signtask.SignTaskListResponse;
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

public class SignTaskListService {
    /**
     * onSucess gets the single SignTaskData object that getData returns, and onFaile gives no
     * cause.
     */
    public interface SignTaskListServiceListener {
        void onSucess(SignTaskData signTaskDataList);

        void onFaile();
    }

    public static void getSignTaskList(String token, final SignTaskListServiceListener lister) {
        OkHttpClient client;
        // A fresh client on each call means no connection pool or settings carry over between
        // requests.
        client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        // channel_id, version and app_id are fixed values, and device_id is read from DeviceIdUtil
        // each time.
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        //创建一个Request
        final Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getSignTaskListUrl())
                .post(formBody.build())
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("deng", "response.code()== onFailure");
                if (lister != null) {
                    lister.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("deng", "servise  onResponse");
                try {
                    if (response.isSuccessful()) {
                        // string() consumes and closes the body, so it can be read only once; the
                        // text is kept in body for parsing.
                        String body = response.body().string();
                        // A parse exception or a null response at getData is reported through
                        // onFaile.
                        SignTaskListResponse signTaskListResponse = GsonUtil.GsonToBean(body, SignTaskListResponse.class);
                        SignTaskData data = signTaskListResponse.getData();
                        if (lister != null) {
                            // If onSucess throws, the catch below calls onFaile too, so both
                            // callbacks can arrive for one request.
                            lister.onSucess(data);
                        }
                    } else {
                        // The unread body of a non-2xx reply is closed to release its connection.
                        response.close();
                        if (lister != null) {
                            lister.onFaile();
                        }
                    }
                } catch (Exception e) {
                    if (lister != null) {
                        lister.onFaile();
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
