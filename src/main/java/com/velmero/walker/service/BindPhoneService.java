/*
 * Sends a phone number, a verification code and its code_sign to the bind-phone endpoint, on
 * behalf of the user behind the bearer token, and reports the result through BindPhoneListener.
 * bindPhone builds a form from fixed channel, version and app fields, the device id and the three
 * arguments. It enqueues the POST and returns at once. The listener is called later on an OkHttp
 * background thread.
 */
package com.velmero.walker.service;

import com.velmero.walker.data.BindPhoneResponse;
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

public class BindPhoneService{

    /**
     * Both callbacks run on OkHttp's background thread, not the main thread, so a caller that
     * updates views must switch threads itself.
     */
    public interface BindPhoneListener {
        void onSucess(BindPhoneResponse data);

        void onFaile();
    }

    /**
     * 使用OkHttp请求
     * @param token
     * @param phone
     * @param code
     * @param codeSign
     * @param listener
     */
    public static void bindPhone(String token, String phone, String code, String codeSign, BindPhoneListener listener) {
        // A new client is built for each call, so no connection pool or settings are shared
        // between calls.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        formBody.add("phone", phone);
        formBody.add("code", code);
        formBody.add("code_sign", codeSign);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getBindPhoneUrl())
                .post(formBody.build())
                .build();
        // enqueue returns immediately. bindPhone returns no result or handle, so the outcome
        // reaches the caller only through the listener.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when no response arrived at all, for example with no network. The
                // IOException is not passed on.
                if (listener != null) {
                    listener.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any 2xx status leads to onSucess. The parsed BindPhoneResponse is not
                    // checked here, so a refusal reported inside a 200 reply still arrives as a
                    // success.
                    if (response.isSuccessful()) {
                        BindPhoneResponse bindPhoneResponse = GsonUtil.GsonToBean(response.body().string(), BindPhoneResponse.class);
                        if (listener != null) {
                            listener.onSucess(bindPhoneResponse);
                        }
                    } else {
                        // On this path string() is not called, so the response is closed here to
                        // release its connection.
                        response.close();
                        if (listener != null) {
                            listener.onFaile();
                        }
                    }
                } catch (Exception e) {
                    // If onSucess itself throws, this block also calls onFaile, so one request can
                    // produce both callbacks.
                    if (listener != null) {
                        listener.onFaile();
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
