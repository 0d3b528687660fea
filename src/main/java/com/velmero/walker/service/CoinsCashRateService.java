/*
 * Asks the server for the coin-to-cash exchange rate and gives CoinsCashListener only the inner
 * CoinsCashRateData, not the whole reply. getCoinsCashRate posts the fixed channel, version and
 * app fields with the device id, authorised by the bearer token. It enqueues the request and
 * returns at once. The callbacks run on an OkHttp background thread. A 2xx reply is parsed and
 * unwrapped. Anything else, including an exception during unwrapping, ends in onFaile.
 */
package com.velmero.walker.service;

import android.util.Log;

import com.velmero.walker.data.CoinsCashRateData;
import com.velmero.walker.data.CoinsCashRateResponse;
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

public class CoinsCashRateService {

    /**
     * onSucess receives only the data part, so the listener cannot see any status fields of the
     * wrapper response.
     */
    public interface CoinsCashListener {
        void onSucess(CoinsCashRateData data);

        void onFaile();
    }

    /**
     * 获取金币兑换提现比例
     * @param token
     * @param lister
     */
    public static void getCoinsCashRate(String token, CoinsCashListener lister) {
        // A fresh client is built for every call.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getCoinsCashRate())
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException itself is not logged or passed on.
                Log.d("walker", "response.code()== onFailure");
                if (lister != null) {
                    lister.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any exception in this block is reported through onFaile, without logging.
                try {
                    if (response.isSuccessful()) {
                        // Reading the body consumes and closes it, so res is the only copy of the
                        // reply.
                        String res = response.body().string();
                        CoinsCashRateResponse coinsCashRateResponse = GsonUtil.GsonToBean(res, CoinsCashRateResponse.class);
                        // The wrapper is discarded after this line. If GsonToBean returned null,
                        // the call throws and the catch below reports onFaile.
                        CoinsCashRateData data = coinsCashRateResponse.getData();
                        if (lister != null) {
                            lister.onSucess(data);
                        }
                    } else {
                        // The body is not read on a non-2xx status, so it is closed here.
                        response.close();
                        if (lister != null) {
                            lister.onFaile();
                        }
                    }
                } catch (Exception e) {
                    // Also reached when onSucess itself throws, so the listener may receive
                    // onSucess and then onFaile for one request.
                    if (lister != null) {
                        lister.onFaile();
                    }
                }
            }
        });
    }
}
