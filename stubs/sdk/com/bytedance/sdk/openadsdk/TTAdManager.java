// Stand-in for the TT ad SDK (not served): TTAdManager, the type TTAdSdk.getAdManager() returns.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new StandInAdNative(context);
    }
}
