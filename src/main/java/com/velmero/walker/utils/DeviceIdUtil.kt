package com.velmero.walker.utils

import android.content.Context
import java.util.UUID

object DeviceIdUtil {
    private const val PREFERENCES_NAME = "walker_device"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * A random id made on the first call and kept in SharedPreferences, so it stays the same
     * for the app's install.
     */
    fun getDeviceId(context: Context): String {
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        preferences.getString(KEY_DEVICE_ID, null)?.let { return it }
        val deviceId = UUID.randomUUID().toString()
        preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply()
        return deviceId
    }
}
