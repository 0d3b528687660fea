// Stand-in for the GDT ad SDK (not served): GDTADManager. initWith always succeeds.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        Log.d("GDTADManager(stand-in)", "initWith appId:" + appId);
    }
}
