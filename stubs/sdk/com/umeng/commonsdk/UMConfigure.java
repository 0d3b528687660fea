// Stand-in for Umeng's UMConfigure (not served): records that pre-init and init were called and
// sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure(stand-in)";

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean preInited;
    private static boolean inited;

    public static void preInit(Context context, String appKey, String channel) {
        preInited = true;
        Log.d(TAG, "preInit appKey:" + appKey + ", channel:" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        inited = true;
        Log.d(TAG, "init appKey:" + appKey + ", channel:" + channel + ", deviceType:" + deviceType);
    }
}
