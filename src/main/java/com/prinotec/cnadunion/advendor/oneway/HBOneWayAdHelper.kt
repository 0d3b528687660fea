/*
 * Vendor helper for OneWay ads. It keeps a process-wide init flag, stores a last-show timestamp
 * for each placement in the "hb_ad_union" MMKV store, and picks a loader by placement type.
 */
package com.prinotec.cnadunion.advendor.oneway

import android.content.Context
import android.util.Log

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnframework.mmkv.HBMMKV

object HBOneWayAdHelper {

    private const val TAG = "HBOneWayAdHelper"

    private const val MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX = "oneway_last_show_ad_placement_time_"
    /**
     * Set by init and never cleared here, so repeat init calls return early.
     */
    var inited = false

    fun init(context: Context, appId: String) {
        Log.d(TAG, "init start")
        if (inited) {
            Log.d(TAG, "already init")
            return
        }
        Log.d(TAG, "init success")
        inited = true
    }

    fun getLastShowAdTime(adPlacement: String): Long {
        // The key is the prefix plus the placement, so placement "reward_1" reads
        // oneway_last_show_ad_placement_time_reward_1. It returns 0L when nothing was stored.
        return HBMMKV.customized("hb_ad_union").getLong(MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, 0L)
    }

    /**
     * Defaults to the current time. The reward ad writes it both when the ad is viewed and when it
     * fails.
     */
    fun setLastShowAdTime(adPlacement: String, time: Long = System.currentTimeMillis()) {
        HBMMKV.customized("hb_ad_union").putLong(MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, time)
    }

    fun getAdLoader(adPlacementType: AdPlacementType, context: Context, adPlacement: String, adInfo: AdInfo): HBBaseAdLoader<*>? {
        // Only REWARD_VIDEO yields a loader. Every other type returns null, which callers must
        // handle.
        when (adPlacementType) {
            AdPlacementType.REWARD_VIDEO -> {
                return HBOneWayRewardVideoAdLoader(context, adPlacement, adInfo)
            }
            else -> {
                return null
            }
        }
    }


}
