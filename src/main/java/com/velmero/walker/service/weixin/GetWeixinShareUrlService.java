/*
 * Asks the server for share data for the user behind a Bearer token and hands the parsed
 * ShareResponse to a listener. getShareUrl posts the fixed form fields plus the device id,
 * enqueues the call and returns at once, leaving every result to the listener. The raw body of
 * each successful reply is written to the log before it is parsed.
 */
package com.velmero.walker.service.weixin;

import android.util.Log;

import com.velmero.walker.data.ShareResponse;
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

public class GetWeixinShareUrlService {

    /**
     * onFaile carries no reason; when the cause is an exception, it is only written to the log and
     * the stack trace.
     */
    public interface WeiXinShareServiceListener {
        void onSucess(ShareResponse shareResponse);

        void onFaile();
    }

    /**
     * The listener hears of a parsed 2xx response through onSucess. Transport failures, non-2xx
     * statuses and parse errors reach onFaile. Callbacks run on OkHttp's background thread.
     */
    public static void getShareUrl(String token, final WeiXinShareServiceListener listener) {
        // A new client per call means connection pools and settings are not shared between share
        // requests.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        // Only device_id varies between calls; the other three fields are fixed values.
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");
        //创建一个Request
        final Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getGetShareUrl())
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
                // Catches exceptions from reading or parsing the body and from the listener's own
                // onSucess, then reports them through onFaile and logs them.
                try {
                    if (response.isSuccessful()) {
                        // string() reads and closes the body, so the same text is kept and reused
                        // for the log line and for parsing.
                        String body = response.body().string();
                        Log.e("deng","body:::: "+body);
                        ShareResponse shareResponse = GsonUtil.GsonToBean(body, ShareResponse.class);
                        if (listener != null) {
                            // If this throws, the catch calls onFaile after onSucess has already
                            // run, so the listener may get both.
                            listener.onSucess(shareResponse);
                        }
                    } else {
                        // Closing the unread body of a non-2xx reply frees its connection.
                        response.close();
                        if (listener != null) {
                            listener.onFaile();
                        }
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onFaile();
                    }
                    Log.e("deng",ex.toString());
                    ex.printStackTrace();
                }
            }
        });
    }
}
