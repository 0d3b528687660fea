/*
 * A singleton facade for express ads that checks placements, preloads and loads ads. Each call
 * goes unchanged to one HBAdHelper that is typed to HBExpressAd and fixed to the EXPRESS placement
 * type, so all callers share that single helper.
 */
package com.prinotec.cnadunion.adtype.express

import android.content.Context
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBExpressAdManager {
    /**
     * Created once, on the object's first access, so cached ads and placement state live as long
     * as the process.
     */
    private val adHelper = HBAdHelper<HBExpressAd>(AdPlacementType.EXPRESS)

    fun isAdPlacementEnable(adPlacement: String) = adHelper.isAdPlacementEnable(adPlacement)

    fun existValidAd(adPlacement: String) = adHelper.existValidAd(adPlacement)

    /**
     * adParams has no default value here, so each call must pass it, even as null.
     */
    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams?) =
        adHelper.preloadAd(context, adPlacement, adParams)

    fun loadAd(
        context: Context,
        adPlacement: String,
        listener: HBAdLoadListener<HBExpressAd>,
        adParams: HBAdParams?
    ) =
        adHelper.loadAd(context, adPlacement, listener, adParams)
}
