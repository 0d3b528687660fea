/*
 * A singleton entry point for video ad placements. Each call is handed unchanged to one HBAdHelper
 * built for AdPlacementType.VIDEO, so the enable check, the valid-ad check, preloading and loading
 * all act on that same helper instance.
 */
package com.prinotec.cnadunion.adtype.video

import android.content.Context

import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBVideoAdManager {

    /**
     * Typed to HBVideoAd, so listeners given to loadAd receive video ads.
     */
    private val adHelper = HBAdHelper<HBVideoAd>(AdPlacementType.VIDEO)

    fun isAdPlacementEnable(adPlacement: String): Boolean {
        return adHelper.isAdPlacementEnable(adPlacement)
    }

    fun existValidAd(adPlacement: String): Boolean {
        return adHelper.existValidAd(adPlacement)
    }

    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams? = null) {
        adHelper.preloadAd(context, adPlacement, adParams)
    }

    fun loadAd(context: Context, adPlacement: String, listener: HBAdLoadListener<HBVideoAd>, adParams: HBAdParams? = null) {
        adHelper.loadAd(context, adPlacement, listener, adParams)
    }
}
