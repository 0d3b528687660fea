/*
 * Loads an ad configuration JSON and exposes it as placement and vendor maps plus feature flags
 * that callers query. init records identity fields and applies the cached file from app storage,
 * or the bundled asset when no cache exists. Only in the main process does it then start a
 * background handler thread, request the remote config, and re-request each time the app comes
 * back to the foreground. A successful remote response is written to the cache on that thread and
 * also applied at once, replacing both maps and initializing the vendor SDK helpers. Lookups read
 * whichever maps the most recent load built.
 */
package com.prinotec.cnadunion

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.prinotec.cnadunion.advendor.oneway.HBOneWayAdHelper
import com.prinotec.cnadunion.advendor.qq.HBQQAdHelper
import com.prinotec.cnadunion.advendor.tt.HBTTAdHelper
import com.prinotec.cnadunion.utils.BaseCallback
import com.prinotec.cnadunion.utils.RequestManager
import com.prinotec.cnadunion.utils.reportException
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset

object HBAdConfigManager {
    private val TAG = "HBAdConfigManager"
    private val CONFIG_NAME = "ad_config.json"
    private val CONFIG_DOWNLOAD_DIRECTORY = "/goldenads"
    /**
     * Set by init; they are kept here for the rest of the library to read, and nothing in this
     * object reads them back.
     */
    internal var debug = false
    internal var versionName = ""
    internal var channelId = ""
    internal var appId = ""
    /**
     * Guard for a single in-flight remote request; onResponse and onFailure set it back to false.
     */
    private var isRequestingAdConfig = false
    /**
     * Stays null unless init ran in the main process, and while it is null a remote response is
     * applied but never cached to disk.
     */
    private var workHandler: Handler? = null
    var ltvDay = 0
    var adEnable = false
    var isShowRewardVideo = true
    var isConfirmAdsAlert = true
    var isGuideEnable = false
    /**
     * Both maps are replaced wholesale on each successful load, never merged, and they are only
     * replaced when the loaded config has enable equal to 1.
     */
    private var adPlacementMap = HashMap<String, AdPlacementInfo>()
    private var adVendorMap = HashMap<String, AdVendorInfo>()
    /**
     * Listeners are notified only from a remote response that switches ads from disabled to
     * enabled.
     */
    val adStatusListeners: MutableList<AdStatusListener> = ArrayList()

    fun init(
        application: Application,
        appId: String,
        channelId: String,
        versionName: String,
        debug: Boolean
    ) {
        Log.d(
            TAG,
            "init versionName:$versionName, channelId:$channelId, appId:$appId, debug:$debug"
        )
        this.versionName = versionName
        this.channelId = channelId
        this.appId = appId
        this.debug = debug
        if (debug) {
            Toast.makeText(application, "当前广告库为测试环境", Toast.LENGTH_SHORT).show()
        }

        // Runs before the process check, so every process gets the cached maps and flags even
        // though only the main process talks to the network.
        loadDownloadedConfig(application)

        val processName = getProcessName(application)
        // A secondary process has a name of the form package:suffix, so it fails this
        // case-insensitive match and skips the thread, request and lifecycle hook.
        if (processName != null && processName.equals(application.packageName, true)) {
            val adHandlerThread = HandlerThread("AdHandlerThread")
            adHandlerThread.start()
            workHandler = Handler(adHandlerThread.looper)
            requestRemoteConfig(application)
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                // Counts activities started minus activities stopped, so a value of 0 means none
                // is visible.
                private var startedActivityCount = 0

                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {
                    // Example: the first start sees 0 and requests, and a second activity starting
                    // sees 1 and does not. After every activity stops the count is back to 0, so
                    // the next start requests again. The in-flight guard absorbs the overlap with
                    // the request made in init.
                    if (startedActivityCount == 0) {
                        requestRemoteConfig(application)
                    }
                    startedActivityCount++
                }

                override fun onActivityResumed(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

                override fun onActivityStopped(activity: Activity) {
                    startedActivityCount--
                }

                override fun onActivityDestroyed(activity: Activity) {}

                override fun onActivityPaused(activity: Activity) {}
            })
        }
    }

    fun isAdPlacementParallelEnable(adPlacement: String): Boolean {
        val adPlacementInfo = adPlacementMap[adPlacement]
        return adPlacementInfo != null && adPlacementInfo.adParallelEnable == 1
    }

    /**
     * Returns the active entries (status 0) for a known placement of the matching type. It gives
     * an empty list when ads are disabled, the placement is unknown, or the type differs.
     */
    fun getAdPlacementAdInfos(adPlacementType: Int, adPlacement: String): List<AdInfo> {
        val adInfoList: MutableList<AdInfo> = java.util.ArrayList()
        if(!adEnable) {
            Log.d(
                TAG,
                "getAdPlacementAdInfos adEnable = false"
            )
            return emptyList()
        }
        val adPlacementInfo = adPlacementMap[adPlacement]
        if (adPlacementInfo == null) {
            Log.d(
                TAG,
                "getAdPlacementAdInfos adPlacement == null"
            )
            return emptyList()
        }
        // 广告位类型不匹配
        if (adPlacementType != adPlacementInfo.adPlacementType) {
            Log.d(
                TAG,
                "getAdPlacementAdInfos adPlacementType != adPlacementInfo.adPlacementType"
            )
            return emptyList()
        }
        for (adInfo in adPlacementInfo.adInfoList) {
            if (adInfo.status == 0) {
                adInfoList.add(adInfo)
            }
        }
        // These are the same objects held in adPlacementMap, so stamping the id and type writes
        // into the stored config as well.
        for (adInfo in adInfoList) {
            adInfo.adPlacementId = adPlacementInfo.adPlacementId
            adInfo.adPlacementType = adPlacementInfo.adPlacementType
        }
        return if (adInfoList.isNullOrEmpty()) listOf() else adInfoList
    }

    /**
     * The cache path is filesDir/goldenads/ad_config.json. With no cache file the bundled asset's
     * text is returned, or null if the asset can't be read. If reading the cache throws, the
     * result is an empty string.
     */
    fun getDownloadConfigString(context: Context): String? {
        val configFile =
            File(context.filesDir.path + CONFIG_DOWNLOAD_DIRECTORY + "/" + CONFIG_NAME)
        if (!configFile.exists()) {
            try {
                val `is` = context.resources.assets.open(CONFIG_NAME)
                // The asset is read in one call into a buffer sized by available().
                val buffer = ByteArray(`is`.available())
                `is`.read(buffer)
                `is`.close()
                return String(buffer)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        } else {
            try {
                val `is` = FileInputStream(configFile)
                val bytes = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len: Int
                // Copies the cache file in 1024-byte chunks until read returns -1.
                while (`is`.read(buffer).also { len = it } != -1) {
                    bytes.write(buffer, 0, len)
                }
                `is`.close()
                // Decodes with the platform default charset, the same one the remote path uses
                // when it writes the file.
                return bytes.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    /**
     * Applies the cached config. Unlike the remote path, it reads isConfirmAdsAlert but not
     * isGuide. Any exception, including malformed JSON hitting jsonFormatter in the log line, is
     * reported and leaves the earlier values in place.
     */
    private fun loadDownloadedConfig(context: Context) {
        try {
            val jsonString = getDownloadConfigString(context)
            Log.d(TAG, "load downloaded config:" + jsonFormatter(jsonString ?: ""))
            if (!jsonString.isNullOrEmpty()) {
                val adConfig = JSONObject(jsonString)
                val adPlacementMapData = adConfig.optString("ad_placement_map")
                val adVendorData = adConfig.optString("ad_vendor")
                ltvDay = adConfig.optInt("ltvDay")
                // A missing key counts as 1 for these two flags, while a missing enable counts as
                // 0.
                isShowRewardVideo = adConfig.optInt("isShowRewardVideo", 1) == 1
                isConfirmAdsAlert = adConfig.optInt("isConfirmAdsAlert", 1) == 1
                adEnable = adConfig.optInt("enable", 0) == 1
                // With ads disabled the old maps stay, but getAdPlacementAdInfos still returns
                // empty because it checks adEnable first.
                if (adPlacementMapData.isNotEmpty() && adEnable) {
                    adPlacementMap = Gson().fromJson(
                        adPlacementMapData,
                        object :
                            TypeToken<HashMap<String?, AdPlacementInfo?>?>() {}.type
                    )
                    adVendorMap = Gson().fromJson(
                        adVendorData,
                        object :
                            TypeToken<HashMap<String?, AdVendorInfo?>?>() {}.type
                    )
                    initVendor(context)
                }
            }
        } catch (e: Exception) {
            e.reportException()
        }
    }

    /**
     * Does nothing while a request is in flight. Otherwise it enqueues one request, and its
     * callbacks clear the guard.
     */
    fun requestRemoteConfig(context: Context) {
        if (!isRequestingAdConfig) {
            isRequestingAdConfig = true
            val adConfigRequest: AdConfigRequest =
                RequestManager.getRetrofit().create(AdConfigRequest::class.java)
            adConfigRequest.getAdConfig().enqueue(object : BaseCallback("getAdConfig") {
                override fun onResponseSucceed(data: Any) {
                    // A payload that is not a JSONObject is ignored, and no state changes.
                    val adConfig = (data as? JSONObject)
                    if (adConfig == null) {
                        Log.d(TAG, "request config == null")
                        return
                    }
                    print("request config:" + jsonFormatter(adConfig.toString()))
                    // 缓存到本地
                    workHandler?.post(object : Runnable {
                        override fun run() {
                            val configFile =
                                File(context.filesDir.path + CONFIG_DOWNLOAD_DIRECTORY + "/" + CONFIG_NAME)
                            // The old file is deleted and recreated; mkdir makes only the
                            // goldenads level, since filesDir already exists.
                            if (configFile.exists()) {
                                configFile.delete()
                            }
                            val configFileParent =
                                File(context.filesDir.path + CONFIG_DOWNLOAD_DIRECTORY)
                            if (!configFileParent.exists()) {
                                configFileParent.mkdir()
                            }
                            try {
                                configFile.createNewFile()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            configFile.writeBytes(adConfig.toString().toByteArray(Charset.defaultCharset()))
                        }
                    })
                    val adPlacementMapData = adConfig.optString("ad_placement_map")
                    val adVendorData = adConfig.optString("ad_vendor")
                    val isEnable = adConfig.optInt("enable", 0) == 1
                    // Computed before adEnable is overwritten. Example: a cached enable of 0 and a
                    // remote enable of 1 give true, so listeners fire. If both are 1 it is false
                    // and nobody is notified.
                    val isEnableStateChanged = isEnable && !adEnable
                    // This path leaves isConfirmAdsAlert untouched, so that flag changes only
                    // through the cached config.
                    isShowRewardVideo = adConfig.optInt("isShowRewardVideo", 1) == 1
                    isGuideEnable = adConfig.optInt("isGuide") == 1
                    ltvDay = adConfig.optInt("ltvDay")
                    adEnable = isEnable
                    // Listener notification sits inside this block, so an enable that comes with
                    // empty placement data notifies nobody.
                    if (adPlacementMapData.isNotEmpty() && adEnable) {
                        adPlacementMap = Gson().fromJson(
                            adPlacementMapData,
                            object :
                                TypeToken<HashMap<String?, AdPlacementInfo?>?>() {}.type
                        )
                        adVendorMap = Gson().fromJson(
                            adVendorData,
                            object :
                                TypeToken<HashMap<String?, AdVendorInfo?>?>() {}.type
                        )
                        initVendor(context)
                        if (isEnableStateChanged) {
                            for (listener in adStatusListeners) {
                                listener.onAdEnabled()
                            }
                        }
                    }
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    super.onResponse(call, response)
                    // Cleared after super handles the response, so the next foreground start can
                    // request again.
                    isRequestingAdConfig = false
                }

                override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                    super.onFailure(call, throwable)
                    isRequestingAdConfig = false
                }
            })
        }
    }

    /**
     * For each of three vendor keys, it calls the matching helper's init with that vendor's appId.
     * A vendor is skipped when its helper's inited flag is already set or its appId is missing or
     * empty, so calling this after every load is cheap.
     */
    fun initVendor(context: Context) {
        Log.d(TAG, "initVendor")
        Log.d(
            TAG,
            "!HBTTAdHelper.inited:" + !HBTTAdHelper.inited + ", appId:" + adVendorMap["toutiao"]?.appId
        )
        if (!HBTTAdHelper.inited && adVendorMap["toutiao"]?.appId.isNullOrEmpty().not()) {
            HBTTAdHelper.init(
                context, adVendorMap["toutiao"]!!.appId
            )
        }
        Log.d(
            TAG,
            "!HBQQAdHelper.inited:" + !HBQQAdHelper.inited + ", appId:" + adVendorMap["tengxun"]?.appId
        )
        if (!HBQQAdHelper.inited && adVendorMap["tengxun"]?.appId.isNullOrEmpty().not()) {
            HBQQAdHelper.init(
                context, adVendorMap["tengxun"]!!.appId
            )
        }
        Log.d(
            TAG,
            "!HBOneWayAdHelper.inited:" + !HBOneWayAdHelper.inited + ", appId:" + adVendorMap["oneway"]?.appId
        )
        if (!HBOneWayAdHelper.inited && adVendorMap["oneway"]?.appId.isNullOrEmpty().not()) {
            HBOneWayAdHelper.init(
                context, adVendorMap["oneway"]!!.appId
            )
        }
    }

    /**
     * Finds this pid among the running app processes. It returns null when the activity manager is
     * unavailable or there is no match, which makes init skip all main-process setup.
     */
    private fun getProcessName(pContext: Context): String? {
        val pid = android.os.Process.myPid()
        val mActivityManager = pContext
            .getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        for (appProcess in mActivityManager?.runningAppProcesses.orEmpty()) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    /**
     * Pretty-prints by parsing and re-serializing. Malformed input throws from JsonParser, and
     * callers must catch it.
     */
    fun jsonFormatter(jsonString: String): String {
        val gson = GsonBuilder().setPrettyPrinting().create()
        val je = JsonParser.parseString(jsonString)
        return gson.toJson(je)
    }

    /**
     * Splits long text into 2000-character log lines, because a single log entry is
     * length-limited. Example: 4500 characters are logged as 2000, 2000, then the remaining 500.
     */
    fun print(msg: String) {
        var msg = msg
        val segmentSize = 2000
        val length = msg.length.toLong()
        if (length <= segmentSize) { // 长度小于等于限制直接打印
            Log.d("HttpLogging", msg)
        } else {
            while (msg.length > segmentSize) { // 循环分段打印日志
                val logContent = msg.substring(0, segmentSize)
                msg = msg.substring(segmentSize)
                Log.d("HttpLogging", logContent)
            }
            Log.d("HttpLogging", msg) // 打印剩余日志
        }
    }
}
