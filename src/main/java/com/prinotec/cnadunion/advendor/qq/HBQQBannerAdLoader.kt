/*
 * Checks that the QQ SDK is initialised and then reports success at once with a new HBQQBannerAd
 * stamped with the current time; no ad is requested here, because the banner fetches its ad when
 * shown.
 */
package com.prinotec.cnadunion.advendor.qq

import android.content.Context
import android.util.Log
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.banner.HBBannerAd

class HBQQBannerAdLoader(
    context: Context,
    adPlacement: String,
    adInfo: AdInfo
) : HBBaseAdLoader<HBBannerAd>(context, adPlacement, adInfo) {

    companion object {
        const val TAG = "HBQQSplashAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBBannerAd>, adParams: HBAdParams?) {
        // Without HBQQAdHelper.init first, every load fails with the placement name in the
        // message.
        if (!HBQQAdHelper.inited) {
            Log.d(TAG, "$adPlacement not init")
            listener.onFailed("$adPlacement not init")
            return
        }
        Log.d(TAG, "$adPlacement load ad")
        listener.onSucceed(
            result = HBQQBannerAd(
                adPlacement = adPlacement,
                adInfo = adInfo,
                loadedTime = System.currentTimeMillis()
            )
        )
    }
}
