// Stand-in for the TT ad SDK (not served): TTAdSdk. init always succeeds; getAdManager hands out the manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final String TAG = "TTAdSdk(stand-in)";
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        Log.d(TAG, "init appId:" + config.appId + ", appName:" + config.appName);
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
