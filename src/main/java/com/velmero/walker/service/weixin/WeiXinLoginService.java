/*
 * Exchanges a code for a LoginResponse by posting it, with the fixed form fields and the device
 * id, to the login URL from ConstantHost. weiXinLogin enqueues the request and returns at once.
 * The parsed response or a failure signal reaches the listener later. The status code alone
 * decides between onSucess and onFaile, and the body's content is not inspected here.
 */
package com.velmero.walker.service.weixin;

import android.util.Log;

import com.velmero.walker.data.LoginResponse;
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

public class WeiXinLoginService {

    /**
     * onSucess receives the whole parsed LoginResponse, and onFaile receives no cause.
     */
    public interface WexinLoginListener {
        void onSucess(LoginResponse loginResponse);

        void onFaile();
    }

    /**
     * No Authorization header is sent, so code is the only credential in this request. Transport
     * failures, non-2xx statuses and parse errors reach onFaile, and the listener runs on OkHttp's
     * background thread.
     */
    public static void weiXinLogin(String code, final WexinLoginListener listener) {
        // A fresh client per call means no connection pool or settings are shared between login
        // attempts.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        // A null code throws here, before any request exists, so the listener is not called.
        formBody.add("code", code);


        //创建一个Request
        final Request request = new Request.Builder()
                .url(ConstantHost.getWeixinLoginUrl())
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
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, so the text is kept for the
                        // single parse below.
                        String body = response.body().string();
                        // the login body carries the session token, so it is not logged
                        Log.e("deng","weixin body received");
                        LoginResponse loginResponse = GsonUtil.GsonToBean(body, LoginResponse.class);
                        if (listener != null) {
                            // If onSucess throws, the catch below also calls onFaile, so the
                            // listener may get both for one request.
                            listener.onSucess(loginResponse);
                        }
                    } else {
                        // Closing the unread body of a non-2xx reply frees its connection.
                        response.close();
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
