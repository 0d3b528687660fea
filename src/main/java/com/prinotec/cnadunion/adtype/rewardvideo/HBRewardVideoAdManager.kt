/*
 * A singleton facade for reward-video ads. Every method forwards to a single HBAdHelper that is
 * typed to HBRewardVideoAd and set to REWARD_VIDEO, so each preload, load and validity check for
 * any placement runs through that one shared instance.
 */
package com.prinotec.cnadunion.adtype.rewardvideo

import android.content.Context
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBRewardVideoAdManager {
    /**
     * Initialised lazily along with the object; there is exactly one helper for reward video.
     */
    private val adHelper = HBAdHelper<HBRewardVideoAd>(AdPlacementType.REWARD_VIDEO)

    fun isAdPlacementEnable(adPlacement: String) = adHelper.isAdPlacementEnable(adPlacement)

    fun existValidAd(adPlacement: String) = adHelper.existValidAd(adPlacement)

    /**
     * adParams defaults to null, so a bare context and placement are enough to start a preload.
     */
    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams? = null) =
        adHelper.preloadAd(context, adPlacement, adParams)

    fun loadAd(
        context: Context,
        adPlacement: String,
        listener: HBAdLoadListener<HBRewardVideoAd>,
        adParams: HBAdParams? = null
    ) =
        adHelper.loadAd(context, adPlacement, listener, adParams)
}
