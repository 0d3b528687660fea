/*
 * Posts a code and a Bearer token to the bind URL from ConstantHost and reports the parsed
 * BindWeixinResponse to a listener. bindWeixin builds the form on the caller's thread, enqueues
 * the request and returns. The listener then runs later on OkHttp's callback thread. A 2xx reply
 * leads to onSucess whatever the body says, so the caller judges the outcome from the response
 * object.
 */
package com.velmero.walker.service.weixin;

import android.util.Log;

import com.velmero.walker.data.BindWeixinResponse;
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

public class WeiXinBindService {

    /**
     * onFaile gives no cause, so a listener cannot tell a network error from a non-2xx reply or a
     * parse error.
     */
    public interface WexinBindListener {
        void onSucess(BindWeixinResponse bindWeixinResponse);

        void onFaile();
    }

    /**
     * code is sent as a form field along with the Bearer token. Transport failures, non-2xx
     * statuses and parse errors reach onFaile.
     */
    public static void bindWeixin(String token, String code, final WexinBindListener listener) {
        // A new client is built on every call, so no connection pool is shared between bind
        // requests.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        // A null code throws here, before the request is built, so neither callback runs.
        formBody.add("code", code);


        //创建一个Request
        final Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getBindWeixinUrl())
                .post(formBody.build())
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("deng", "response.code()== onFailure");
                if (listener != null) {
                    listener.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Catches exceptions from parsing and from listener.onSucess itself, so they are
                // reported through onFaile and logged instead of escaping to OkHttp's thread.
                try {
                    if (response.isSuccessful()) {
                        // string() reads the full body and closes it, so it is read once and kept
                        // for parsing.
                        String body = response.body().string();
                        BindWeixinResponse bindWeixinResponse = GsonUtil.GsonToBean(body, BindWeixinResponse.class);
                        if (listener != null) {
                            // If onSucess throws, the catch below calls onFaile afterwards, so one
                            // request can produce both callbacks.
                            listener.onSucess(bindWeixinResponse);
                        }
                    } else {
                        // The unread body of a non-2xx reply is closed to release its connection.
                        response.close();
                        if (listener != null) {
                            listener.onFaile();
                        }
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onFaile();
                    }
                    Log.e("deng", ex.toString());
                    ex.printStackTrace();
                }
            }

        });
    }
}
