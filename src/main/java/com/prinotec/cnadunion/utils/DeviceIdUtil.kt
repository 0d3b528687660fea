package com.prinotec.cnadunion.utils

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.UUID

object DeviceIdUtil {
    private const val PREFERENCES_NAME = "hb_ad_union_device"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * A stable id for this install: made once from ANDROID_ID, or a random UUID when there is
     * none, and kept in SharedPreferences.
     */
    fun createDeviceId(context: Context): String {
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        val stored = preferences.getString(KEY_DEVICE_ID, null)
        if (!stored.isNullOrEmpty()) {
            return stored
        }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val deviceId = if (androidId.isNullOrEmpty()) UUID.randomUUID().toString().replace("-", "") else androidId
        preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit()
        return deviceId
    }

    /**
     * The IMEI, or "" when it cannot be read (no phone, or no permission to read it).
     */
    @Suppress("DEPRECATION")
    fun getIMEI(context: Context): String {
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The MD5 of the IMEI when there is one, otherwise the device id.
     */
    fun createImeiDeviceId(context: Context): String {
        val imei = getIMEI(context)
        return if (imei.isEmpty()) createDeviceId(context) else EncryptUtil.getMD5(imei.toByteArray())
    }
}
