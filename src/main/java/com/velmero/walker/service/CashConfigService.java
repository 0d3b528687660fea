/*
 * Fetches the withdrawal configuration for the user behind the bearer token and passes the parsed
 * CashResponse to CashConfigServiceListener. getCashConfig posts only the fixed channel, version
 * and app fields plus the device id. It enqueues the call and returns at once, and the listener
 * runs later on an OkHttp background thread. A transport failure, a non-2xx status or an exception
 * while handling the body each lead to onFaile.
 */
package com.velmero.walker.service;

import android.util.Log;

import com.velmero.walker.data.cash.CashResponse;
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

public class CashConfigService {

    /**
     * Both methods are called on OkHttp's background thread.
     */
    public interface CashConfigServiceListener {
        void onSucess(CashResponse data);

        void onFaile();
    }

    /**
     * 获取提现配置
     * @param token
     * @param lister
     */
    public static void getCashConfig(String token, CashConfigServiceListener lister) {
        // Each call uses its own client, so nothing is kept between calls.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        // The token goes in the Authorization header as "Bearer " followed by the token.
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getCashConfigUrl())
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the fact of failure is logged. The IOException is neither logged nor passed
                // to the listener.
                Log.d("walker", "response.code()== onFailure");
                if (lister != null) {
                    lister.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An exception while reading or parsing the body, or thrown by the listener, is
                // logged and reported through onFaile.
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory and closes it, and the body
                        // cannot be read a second time.
                        String res = response.body().string();
                        // No field of CashResponse is checked here, so the listener must decide
                        // whether the payload reports success.
                        CashResponse cashResponse = GsonUtil.GsonToBean(res, CashResponse.class);
                        if (lister != null) {
                            lister.onSucess(cashResponse);
                        }
                    } else {
                        // On a non-2xx status the body is not read, so the response is closed here
                        // to free the connection.
                        response.close();
                        if (lister != null) {
                            lister.onFaile();
                        }
                    }
                } catch (Exception e) {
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
