package com.velmero.walker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prinotec.cnframework.HBApplication;

import java.util.UUID;

/**
 * Device id sent as "device_id" with every legacy request. It is a UUID made once and kept in
 * the "device_id" preferences, so every call on the same install gives the same id.
 */
public class DeviceIdUtil {
    private static final String PREFERENCES_NAME = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    private static String mDeviceId;

    public static String createDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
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
