/*
 * Posts a form request for the active coin list, authenticated with a Bearer token, and passes the
 * list from the parsed reply to a listener. getActiveCoinList builds the form and request on the
 * caller's thread, enqueues the call and returns before any reply arrives. The listener then runs
 * on OkHttp's callback thread. Only the list inside ActiveCoinResponse is handed on; the rest of
 * that object is dropped.
 */
package com.velmero.walker.service.mainfragment;

import android.util.Log;

import com.velmero.walker.data.activecoins.ActiveCoinData;
import com.velmero.walker.data.activecoins.ActiveCoinResponse;
import com.velmero.walker.net.ConstantHost;
import com.velmero.walker.util.DeviceIdUtil;
import com.velmero.walker.util.GsonUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ActiveCoinListService {

    /**
     * onSucess receives the list exactly as the response holds it, and onFaile carries no detail
     * about why the request failed.
     */
    public interface ActiveCoinServiceListener {
        void onSucess(List<ActiveCoinData> coinList);

        void onFaile();
    }

    /**
     * token is placed after 'Bearer ' in the Authorization header; a new OkHttpClient is made on
     * every call, so calls share no connection pool.
     */
    public static void getActiveCoinList(String token, final ActiveCoinServiceListener lister) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        // Three of these four fields are fixed values; only device_id varies, and it comes from
        // DeviceIdUtil.
        formBody.add("channel_id", "1");
        formBody.add("version", "1.0.0");
        formBody.add("device_id", DeviceIdUtil.getmDeviceId());
        formBody.add("app_id", "1");

        //创建一个Request
        final Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(ConstantHost.getActiveCoinListUrl())
                .post(formBody.build())
                .build();
        //new call
        Call call = client.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("deng", "response.code()== onFailure");
                if (lister != null) {
                    lister.onFaile();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any exception in this block is reported through onFaile. That includes one from
                // parsing or from a null response object at getActiveCoinDataList.
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, so the success branch needs
                        // no close call.
                        String body = response.body().string();
                        ActiveCoinResponse activeCoinResponse = GsonUtil.GsonToBean(body, ActiveCoinResponse.class);
                        Log.e("deng", "service ResponseEvent");
                        List<ActiveCoinData> list = activeCoinResponse.getActiveCoinDataList();
                        if (lister != null) {
                            // If onSucess throws, the catch below also calls onFaile, so a
                            // listener can receive both callbacks for one request.
                            lister.onSucess(list);
                        }
                    } else {
                        // The unread body of a non-2xx reply is closed here to free its
                        // connection.
                        response.close();
                        if (lister != null) {
                            lister.onFaile();
                        }
                    }
                } catch (Exception ex) {
                    // The exception is not printed or logged here; onFaile is the only sign of it.
                    if (lister != null) {
                        lister.onFaile();
                    }
                }
            }
        });
    }
}
