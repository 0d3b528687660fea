/*
 * A singleton entry point for interstitial ads. The placement check, valid-ad check, preload and
 * load all forward to one shared HBAdHelper that is bound to HBInterstitialAd and INTERSTITIAL, so
 * any state it keeps is common to every caller.
 */
package com.prinotec.cnadunion.adtype.interstitial

import android.content.Context
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBInterstitialAdManager {
    /**
     * The type argument makes loadAd hand the listener HBInterstitialAd instances, with no casting
     * by callers.
     */
    private val adHelper = HBAdHelper<HBInterstitialAd>(AdPlacementType.INTERSTITIAL)

    fun isAdPlacementEnable(adPlacement: String) = adHelper.isAdPlacementEnable(adPlacement)

    fun existValidAd(adPlacement: String) = adHelper.existValidAd(adPlacement)

    /**
     * adParams defaults to null, so callers may omit it when they have no extra request
     * parameters.
     */
    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams? = null) =
        adHelper.preloadAd(context, adPlacement, adParams)

    fun loadAd(
        context: Context,
        adPlacement: String,
        listener: HBAdLoadListener<HBInterstitialAd>,
        adParams: HBAdParams? = null
    ) =
        adHelper.loadAd(context, adPlacement, listener, adParams)
}
