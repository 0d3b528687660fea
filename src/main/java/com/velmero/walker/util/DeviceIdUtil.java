package com.velmero.walker.util;

import android.content.Context;

import com.prinotec.cnframework.HBApplication;

/**
 * Device id sent as "device_id" with every legacy request: the install's stable id, the same one
 * the ad union sends.
 */
public class DeviceIdUtil {
    private static String mDeviceId;

    public static String createDeviceId(Context context) {
        return com.prinotec.cnadunion.utils.DeviceIdUtil.INSTANCE.createDeviceId(context);
    }

    public static void setmDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * The id set at login, or, when this process has not passed the login screen, the stored id.
     */
    public static String getmDeviceId() {
        if (mDeviceId == null) {
            mDeviceId = createDeviceId(HBApplication.Companion.getContext());
        }
        return mDeviceId;
    }
}
