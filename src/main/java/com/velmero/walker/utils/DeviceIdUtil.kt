package com.velmero.walker.utils

import android.content.Context

object DeviceIdUtil {
    /**
     * The install's stable id, the same one the ad union sends.
     */
    fun getDeviceId(context: Context): String {
        return com.prinotec.cnadunion.utils.DeviceIdUtil.createDeviceId(context)
    }
}
