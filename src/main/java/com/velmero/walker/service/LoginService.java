/*
 * Logs a user in with a phone number, a verification code and its code_sign, and passes the parsed
 * LoginResponse to LoginListener. postUserLogin is the only call in these services sent without a
 * bearer token. The user is identified by the form fields alone, alongside the fixed channel,
 * version and app fields and the device id. The request is enqueued and the method returns at
 * once. The result arrives later on an OkHttp background thread.
 */
package com.velmero.walker.service;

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

public class LoginService {

    /**
     * Both callbacks are invoked on OkHttp's background thread, not the UI thread.
     */
    public interface LoginListener {
        void onSucess(LoginResponse data);

        void onFaile();
    }

    /**
     * 使用OkHttp请求
     * @param phone
     * @param code
     * @param codeSign
     * @param listener
     */
    public static void postUserLogin(String phone, String code, String codeSign, LoginListener listener) {
        //使用okhttp,请求login
        OkHttpClient okHttpClient = new OkHttpClient();
        // The client built above is used for this single request only.
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        // phone, code and code_sign are sent together as given. This method does not check them.
        formBody.add("phone", phone);
        formBody.add("code", code);
        formBody.add("code_sign", codeSign);
        // No Authorization header is added here, unlike the token-based requests.
        Request request = new Request.Builder()
                .url(ConstantHost.getUserLoginUrl())
                .post(formBody.build())
                .build();
        // enqueue does not block, and the caller learns the outcome only through the listener.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is dropped, and the listener only learns that the request
                // failed.
                if (listener != null) {
                    listener.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx status is passed to onSucess, and the payload is not inspected. An
                // exception while reading or parsing is reported through onFaile.
                try {
                    if (response.isSuccessful()) {
                        LoginResponse loginResponse = GsonUtil.GsonToBean(response.body().string(), LoginResponse.class);
                        if (listener != null) {
                            listener.onSucess(loginResponse);
                        }
                    } else {
                        // The body is not read on a non-2xx status, so the response is closed
                        // here.
                        response.close();
                        if (listener != null) {
                            listener.onFaile();
                        }
                    }
                } catch (Exception e) {
                    // Also reached if onSucess throws, in which case the listener hears both
                    // onSucess and onFaile.
                    if (listener != null) {
                        listener.onFaile();
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
