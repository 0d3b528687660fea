/*
 * Sets up app-wide state when the process starts. It copies the saved login token and first-start
 * flag from HBMMKV into GlobalData, initializes the ad SDK (preloading the splash ad when its
 * placement is enabled), and pre-initializes Umeng with the manifest channel. Only in the main
 * process, it initializes WalkManager and registers lifecycle callbacks. These callbacks track
 * live activities and count started ones, switching WalkManager between foreground and background
 * refresh modes. They also finish every tracked activity after five minutes in the background.
 * logout relies on that same activity list to tear down the UI.
 */
package com.velmero.walker

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.beans.UserInfo
import com.velmero.walker.common.stepcounter.WalkManager
import com.velmero.walker.data.GlobalData
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBAppInfoUtil
import com.umeng.commonsdk.UMConfigure

class WalkApplication constructor() : HBApplication() {
    /**
     * Number of activities between onStart and onStop; zero means the app is in the background.
     */
    private var startedActivityCount: Int = 0
    val activitys: MutableList<Activity> = mutableListOf()

    companion object {
        lateinit var instance: WalkApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        val loginToken = HBMMKV.getString(Constants.MMKV_LOGIN_TOKEN, "")
        // The flag must be read before it is overwritten with false below, so only the very first
        // launch sees true.
        GlobalData.isFirstStart = HBMMKV.getBoolean(Constants.MMKV_IS_FIRST_START, true)
        if (!TextUtils.isEmpty(loginToken)) {
            GlobalData.loginToken = loginToken
        }
        initAdSDK()
        HBMMKV.putBoolean(Constants.MMKV_IS_FIRST_START, false)
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", getChannel())
        // Both calls run only when the process name equals the package name exactly.
        if (isInMainProgress()) {
            runOnWorkProcess()
            runOnMainProgress()
        }
    }

    private fun initAdSDK() {
        HBAdConfigManager.init(
            this, Constants.INSTANCE.adId, getChannel(), "6.0.3", false
        )
        if (HBSplashAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementSplash)) {
            HBSplashAdManager.preloadAd(
                this, Constants.INSTANCE.adPlacementSplash, null
            )
        }
    }

    //获取渠道号
    fun getChannel(): String {
        val info = packageManager.getApplicationInfo(
            packageName, PackageManager.GET_META_DATA
        )
        // A missing UMENG_CHANNEL entry throws NullPointerException. A value like "channel_005"
        // yields "005", and an empty value yields "001".
        val channel = info.metaData.getString("UMENG_CHANNEL") ?: throw NullPointerException()
        return if (!TextUtils.isEmpty(channel)) {
            channel.replace("channel_", "")
        } else {
            "001"
        }
    }

    private fun isInWorkProgress(): Boolean {
        val processName = HBAppInfoUtil.getProcessName(this)
        return processName == "$packageName:work"
    }

    private fun isInMainProgress(): Boolean {
        val processName = HBAppInfoUtil.getProcessName(this)
        return processName == packageName
    }

    private fun runOnWorkProcess() {
        WalkManager.init(this)
    }

    private fun runOnMainProgress() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            val handler = Handler()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activitys.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                // Cancels a pending finish-all runnable, so returning within five minutes keeps
                // the activities alive.
                handler.removeCallbacksAndMessages(null)
                // Going from zero to one started activity means the app just came to the
                // foreground.
                if (startedActivityCount == 0) {
                    WalkManager.changeToForegroundRefreshMode(HBApplication.context)
                }
                startedActivityCount++
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                --startedActivityCount
                if (startedActivityCount == 0) {
                    // Reaching zero again means no activity is visible.
                    WalkManager.changeToBackgroundRefreshMode(HBApplication.context)
                    // 进入后台5分钟后关闭所有页面
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            for (item in activitys) {
                                item.finish()
                            }
                        }
                    }, 5 * 60 * 1000.toLong())
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Keeps the list limited to live activities, which the delayed runnable and logout
                // iterate over.
                activitys.remove(activity)
            }
        })
    }

    fun logout() {
        GlobalData.loginToken = ""
        HBMMKV.putString(Constants.MMKV_LOGIN_TOKEN, "")
        GlobalData.userInfo = UserInfo()
        for (activity in activitys) {
            // MainActivity starts a fresh MainActivity, with no transition animation, before it is
            // finished. The user therefore lands on a new main screen while every other tracked
            // activity closes.
            if (activity is MainActivity) {
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.overridePendingTransition(0, 0)
            }
            activity.finish()
        }
    }

}
