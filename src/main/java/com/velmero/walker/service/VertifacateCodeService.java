/*
 * Requests a verification code for a phone number with an HTTP GET and hands the parsed reply to a
 * listener supplied by the caller. getVertifacodeSign starts a plain thread that builds the
 * request and enqueues it with OkHttp. The method returns at once, and the listener is called
 * later on OkHttp's callback thread, not on the caller's thread or the started one. Each enqueued
 * request ends in onSucess or onFaile, and if onSucess itself throws, the catch below calls
 * onFaile as well.
 */
package com.velmero.walker.service;

import com.velmero.walker.data.VertifacatCodeResponse;
import com.velmero.walker.net.ConstantHost;
import com.velmero.walker.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VertifacateCodeService {

    private VertifacateLister mLister;

    /**
     * Both callbacks run on OkHttp's callback thread, so a caller that updates Android views must
     * move to the main thread itself.
     */
    public interface VertifacateLister {
        void onSucess(VertifacatCodeResponse vertifacatCodeResponse);

        void onFaile();
    }

    /**
     * lister may be null, in which case the reply is fetched and parsed but nobody hears of it.
     */
    public static void getVertifacodeSign(final String phonenum, final VertifacateLister lister) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is built on each call, so no connection pool is shared between
                    // requests. The phone number is appended without encoding after '&', so the
                    // host URL must already carry a query string; for phonenum 12345 the request
                    // goes to that URL plus '&phone=12345'.
                    OkHttpClient client = new OkHttpClient();
                    //创建一个Request
                    final Request request = new Request.Builder()
                            .url(ConstantHost.getVertifacatCodeHost() + "&phone=" + phonenum)
                            .build();
                    //new call
                    Call call = client.newCall(request);
                    //请求加入调度
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (lister != null) {
                                lister.onFaile();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Any non-2xx status is reported through onFaile, the same as a
                            // transport error or an unreadable body.
                            try {
                                if (response.isSuccessful()) {
                                    // string() reads the whole body into memory and closes it, so
                                    // this branch needs no separate close.
                                    VertifacatCodeResponse vertifacatCodeResponse = GsonUtil.GsonToBean(response.body().string(), VertifacatCodeResponse.class);
                                    if (lister != null) {
                                        lister.onSucess(vertifacatCodeResponse);
                                    }
                                } else {
                                    // Closing the unread body releases the connection held by this
                                    // non-2xx response.
                                    response.close();
                                    if (lister != null) {
                                        lister.onFaile();
                                    }
                                }
                            } catch (Exception e) {
                                if (lister != null) {
                                    lister.onFaile();
                                }
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Only failures while building or enqueuing the request land here, and they
                    // are printed without reaching lister, so the caller gets no callback at all.
                    ex.printStackTrace();
                }
            }
        }).start();
    }
}
