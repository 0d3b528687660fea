/*
 * Initializes the ByteDance ad SDK once, creates TTAdNative instances for the loaders, keeps
 * per-placement last-show timestamps in the MMKV store "hb_ad_union", and maps each placement type
 * to its loader. init must run before createAdNative. Until then createAdNative returns null,
 * which loaders such as the banner loader turn into a "not init" failure.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context
import android.util.Log

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.R
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.utils.reportException
import com.prinotec.cnframework.mmkv.HBMMKV

object HBTTAdHelper {
    private const val TAG = "HBTTAdHelper"
    private const val MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX = "tt_last_show_ad_placement_time_"
    /**
     * Set once TTAdSdk.init returns without throwing, whatever its callback later reports. It
     * stays false only when building the config or calling init throws.
     */
    var inited: Boolean = false

    fun init(context: Context, appId: String, multiProcess: Boolean = false) {
        Log.d(TAG, "init start")
        // Repeat calls return here, so the SDK is configured at most once while inited is true.
        if (inited) {
            Log.d(TAG, "already init")
            return
        }
        try {
            val config = TTAdConfig.Builder()
                .appId(appId)
                .appName(context.getString(R.string.app_name))
                .debug(HBAdConfigManager.debug)
                .supportMultiProcess(multiProcess)
                .allowShowNotify(true)//是否允许sdk展示通知栏提示
                .needClearTaskReset()
            // With confirm-alert on, directDownloadNetworkType gets no arguments and so an empty
            // set. Otherwise it gets the five listed network types.
            val ttConfig =
                if (HBAdConfigManager.isConfirmAdsAlert) {
                    config
                        .directDownloadNetworkType()//允许直接下载的网络状态集合
                        .build()
                } else {
                    config
                        .directDownloadNetworkType(1, 2, 3, 4, 5)//允许直接下载的网络状态集合
                        .build()
                }
            TTAdSdk.init(
                context,
                ttConfig,
                object : TTAdSdk.InitCallback {
                    override fun success() {
                        Log.d(TAG, "init success appId:$appId")
                    }

                    override fun fail(code: Int, msg: String?) {
                        Log.d(TAG, "fail: code:$code, msg:$msg")
                    }
                })
            inited = true
        } catch (e: Exception) {
            // inited is left false here, so a later init call tries again.
            e.reportException()
        }

    }

    /**
     * Returns null before a successful init, and callers must handle that.
     */
    fun createAdNative(context: Context): TTAdNative? {
        if (inited) {
            return TTAdSdk.getAdManager().createAdNative(context)
        }
        return null
    }

    /**
     * Returns 0 for a placement never recorded.
     */
    fun getLastShowAdTime(adPlacement: String): Long {
        return HBMMKV.customized("hb_ad_union").getLong(
            "$MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX$adPlacement",
            0
        )
    }

    /**
     * Key is the prefix plus the placement, e.g. "home" becomes
     * "tt_last_show_ad_placement_time_home". time defaults to now.
     */
    fun setLastShowAdTime(adPlacement: String, time: Long = System.currentTimeMillis()) {
        HBMMKV.customized("hb_ad_union").putLong(
            "$MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX$adPlacement",
            time
        )
    }

    fun getAdLoader(
        adPlacementType: AdPlacementType,
        context: Context,
        adPlacement: String,
        adInfo: AdInfo
    ): HBBaseAdLoader<*> {
        // Because this when is an expression, it must cover every AdPlacementType. A new enum
        // value will not compile until it is mapped here.
        return when (adPlacementType) {
            AdPlacementType.BANNER -> {
                HBTTBannerAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.EXPRESS -> {
                HBTTExpressAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.INTERSTITIAL -> {
                HBTTInterstitialAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.SPLASH -> {
                HBTTSplashAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.REWARD_VIDEO -> {
                HBTTRewardVideoAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.VIDEO -> {
                HBTTVideoAdLoader(context, adPlacement, adInfo)
            }
        }
    }
}
