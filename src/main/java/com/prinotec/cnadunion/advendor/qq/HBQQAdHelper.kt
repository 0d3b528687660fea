/*
 * Holds the QQ ad SDK setup shared by the loaders in this package, picks a loader class for each
 * placement type, and keeps per-placement last-shown times in the "hb_ad_union" MMKV store. init
 * must succeed before a load, because every loader checks inited and fails otherwise. The ad
 * classes write the show time on exposure, and it is read back by placement name.
 */
package com.prinotec.cnadunion.advendor.qq

import android.content.Context
import android.util.Log
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnframework.mmkv.HBMMKV
import com.qq.e.comm.managers.GDTADManager

object HBQQAdHelper {
    private const val TAG = "HBQQAdHelper"

    /**
     * Set only after initWith returns, so if initWith throws the flag stays false and a later init
     * call tries again.
     */
    var inited = false
    private const val MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX = "qq_last_show_ad_placement_time_"

    fun init(context: Context, appId: String) {
        Log.d(TAG, "init start")
        if (inited) {
            Log.d(TAG, "already init")
            return
        }
        GDTADManager.getInstance().initWith(context, appId)
        Log.d(TAG, "init success appId:$appId")
        inited = true
    }

    fun getAdLoader(
        adPlacementType: AdPlacementType,
        context: Context,
        adPlacement: String,
        adInfo: AdInfo
    ): HBBaseAdLoader<*> {
        // As an expression this when must cover every AdPlacementType, so a new enum value won't
        // compile until it gets a branch here; REWARD_VIDEO and VIDEO share one loader.
        return when (adPlacementType) {
            AdPlacementType.SPLASH -> HBQQSplashAdLoader(
                context = context,
                adPlacement = adPlacement,
                adInfo = adInfo
            )
            AdPlacementType.REWARD_VIDEO, AdPlacementType.VIDEO -> HBQQRewardVideoAdLoader(
                context = context,
                adPlacement = adPlacement,
                adInfo = adInfo
            )
            AdPlacementType.INTERSTITIAL -> HBQQInterstitialAdLoader(
                context = context,
                adPlacement = adPlacement,
                adInfo = adInfo
            )
            AdPlacementType.BANNER -> HBQQBannerAdLoader(
                context = context,
                adPlacement = adPlacement,
                adInfo = adInfo
            )
            AdPlacementType.EXPRESS -> HBQQExpressAdLoader(
                context = context,
                adPlacement = adPlacement,
                adInfo = adInfo
            )
        }
    }

    /**
     * The key is the prefix plus the placement name, so "banner_home" reads
     * "qq_last_show_ad_placement_time_banner_home"; a placement that was never stored reads 0.
     */
    fun getLastShowAdTime(adPlacement: String): Long {
        return HBMMKV.customized("hb_ad_union")
            .getLong("$MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX$adPlacement", 0)
    }

    fun setLastShowAdTime(adPlacement: String, time: Long = System.currentTimeMillis()) {
        HBMMKV.customized("hb_ad_union")
            .putLong("$MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX$adPlacement", time)
    }
}
