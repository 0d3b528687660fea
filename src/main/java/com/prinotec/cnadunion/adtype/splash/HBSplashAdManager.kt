/*
 * A singleton access point for splash ads. It delegates the enable check, valid-ad lookup, preload
 * and load to one HBAdHelper that is typed to HBSplashAd and bound to SPLASH, so splash state is
 * shared by every caller.
 */
package com.prinotec.cnadunion.adtype.splash

import android.content.Context
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBSplashAdManager {
    /**
     * One helper for the process's lifetime, created when HBSplashAdManager is first touched.
     */
    private val adHelper = HBAdHelper<HBSplashAd>(AdPlacementType.SPLASH)

    fun isAdPlacementEnable(adPlacement: String) = adHelper.isAdPlacementEnable(adPlacement)

    fun existValidAd(adPlacement: String) = adHelper.existValidAd(adPlacement)

    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams? = null) =
        adHelper.preloadAd(context, adPlacement, adParams)

    /**
     * The listener receives HBSplashAd results because the helper is typed to HBSplashAd.
     */
    fun loadAd(
        context: Context,
        adPlacement: String,
        listener: HBAdLoadListener<HBSplashAd>,
        adParams: HBAdParams? = null
    ) =
        adHelper.loadAd(context, adPlacement, listener, adParams)
}
