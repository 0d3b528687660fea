/*
 * Loads the profile of the user behind the bearer token and gives UserInfoServiceListener only the
 * inner UserInfo. getUserInfo posts the fixed channel, version and app fields, the device id and
 * the caller's is_force value. The request is enqueued, and the reply is handled later on an
 * OkHttp background thread. A 2xx reply is parsed and unwrapped. A transport failure, any other
 * status or an exception ends in onFaile.
 */
package com.velmero.walker.service;

import android.util.Log;

import com.velmero.walker.data.userinfo.UserInfo;
import com.velmero.walker.data.userinfo.UserInfoResponse;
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

public class UserInfoService {

    /**
     * onSucess receives only the UserInfo part. Both methods run on OkHttp's background thread.
     */
    public interface UserInfoServiceListener {
        void onSucess(UserInfo data);

        void onFaile();
    }

    /**
     * isForce is sent unchanged as the is_force field.
     */
    public static void getUserInfo(String token, String isForce, UserInfoServiceListener lister) {
        // Each call uses a fresh client.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        formBody.add("is_force", isForce);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getUserInfoUrl())
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is dropped, and only a fixed debug line is logged.
                Log.d("walker", "response.code()== onFailure");
                if (lister != null) {
                    lister.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An exception while reading or parsing is reported through onFaile.
                try {
                    if (response.isSuccessful()) {
                        // The body is read once here and closed by string().
                        String res = response.body().string();
                        UserInfoResponse userInfoResponse = GsonUtil.GsonToBean(res, UserInfoResponse.class);
                        // The wrapper is discarded after this line. If GsonToBean returned null,
                        // this call throws and the catch reports onFaile.
                        UserInfo info = userInfoResponse.getUserInfo();
                        if (lister != null) {
                            lister.onSucess(info);
                        }
                    } else {
                        // The body is not read on a non-2xx status, so the response is closed
                        // here.
                        response.close();
                        if (lister != null) {
                            lister.onFaile();
                        }
                    }
                } catch (Exception e) {
                    // Also reached if onSucess throws, so one request can produce both callbacks.
                    if (lister != null) {
                        lister.onFaile();
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
