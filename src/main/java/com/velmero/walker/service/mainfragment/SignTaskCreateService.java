/*
 * Submits a sign-in task as a form POST with a Bearer token and returns the server's parsed
 * SignCreateResponse to a listener. setSignTaskCreate copies the day, id and type from the given
 * SignTask and the caller's isDouble flag into the form. It then enqueues the request and returns
 * at once. The listener is called later on OkHttp's callback thread with either the parsed
 * response or a bare failure signal.
 */
package com.velmero.walker.service.mainfragment;

import android.util.Log;

import com.velmero.walker.data.signtask.SignCreateResponse;
import com.velmero.walker.data.signtask.SignTask;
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

public class SignTaskCreateService {

    public interface SignTaskCreateServiceListener {
        void onSucess(SignCreateResponse signCreateResponse);

        void onFaile();
    }

    /**
     * task must not be null, because its getters are read while the form is built, before anything
     * is sent; isDouble is sent as the exact string given.
     */
    public static void setSignTaskCreate(String token, String isDouble, SignTask task, final SignTaskCreateServiceListener lister) {
        OkHttpClient client;
        // A new client is built per call, so no connection pool is shared across requests.
        client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");

        // A null from any of these getters or from isDouble throws here, before the request
        // exists, so the listener is never called.
        formBody.add("sign_day", task.getSignDay());
        formBody.add("is_double", isDouble);
        formBody.add("task_id", task.getTaskId());
        formBody.add("task_type", task.getTaskType());
        //创建一个Request
        final Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getSignTaskCreate())
                .post(formBody.build())
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (lister != null) {
                    lister.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("deng", "servise  onResponse");
                // An exception from reading or parsing the body is reported through onFaile.
                try {
                    if (response.isSuccessful()) {
                        // Any 2xx status reaches onSucess; the body's content is not checked here,
                        // so the caller judges the outcome from SignCreateResponse.
                        SignCreateResponse signCreateResponse = GsonUtil.GsonToBean(response.body().string(), SignCreateResponse.class);
                        if (lister != null) {
                            lister.onSucess(signCreateResponse);
                        }
                    } else {
                        // Closing the unread body frees the connection of a non-2xx reply.
                        response.close();
                        if (lister != null) {
                            lister.onFaile();
                        }
                    }
                } catch (Exception e) {
                    // This is also reached when onSucess throws, so the listener may see onSucess
                    // followed by onFaile.
                    if (lister != null) {
                        lister.onFaile();
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
