package com.prinotec.cnframework.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object HBAppInfoUtil {
    /**
     * The name of the process this code runs in, looked up by pid among the running app
     * processes. Null when it cannot be found.
     */
    fun getProcessName(context: Context): String? {
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        for (appProcess in activityManager?.runningAppProcesses.orEmpty()) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null
    }
}
