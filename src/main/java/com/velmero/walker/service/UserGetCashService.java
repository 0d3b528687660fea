/*
 * Submits a withdrawal request for the user behind the bearer token and passes the parsed
 * UserGetCashResponse to UserGetCashServiceListener. getCash posts the fixed channel, version and
 * app fields, the device id and the caller's payment value. It enqueues the request and returns at
 * once. The reply is handled on an OkHttp background thread. A 2xx status leads to onSucess. A
 * transport error, another status or an exception leads to onFaile.
 */
package com.velmero.walker.service;

import android.util.Log;

import com.velmero.walker.data.cash.UserGetCashResponse;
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

public class UserGetCashService {

    /**
     * Both methods are called on OkHttp's background thread.
     */
    public interface UserGetCashServiceListener {
        void onSucess(UserGetCashResponse data);

        void onFaile();
    }

    /**
     * 提现
     * @param token
     * @param payment
     * @param lister
     */
    public static void getCash(String token, String payment, UserGetCashServiceListener lister) {
        // A new client is created for each withdrawal request.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        // payment is posted unchanged, and this method does not check it.
        formBody.add("payment", payment);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getUserCashGetUrl())
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is not logged or given to the listener.
                Log.d("walker", "response.code()== onFailure");
                if (lister != null) {
                    lister.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An exception from reading, parsing or the listener is logged and reported
                // through onFaile.
                try {
                    if (response.isSuccessful()) {
                        // The body is read into res once, which closes it, so res serves both the
                        // log and the parse.
                        String res = response.body().string();
                        // The full withdrawal reply is logged at error level before parsing.
                        Log.e("walker", "cash:" + res);
                        // The parsed result is not checked for a server-side error code. Any 2xx
                        // reply that parses is passed to onSucess.
                        UserGetCashResponse cashResponse = GsonUtil.GsonToBean(res, UserGetCashResponse.class);
                        if (lister != null) {
                            lister.onSucess(cashResponse);
                        }
                    } else {
                        // The body was not read on this path, so it is closed to free the
                        // connection.
                        response.close();
                        if (lister != null) {
                            lister.onFaile();
                        }
                    }
                } catch (Exception e) {
                    // Also reached if onSucess throws, in which case the listener gets both
                    // callbacks.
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
