/*
 * Makes no network request: if HBQQAdHelper.inited is set, it hands back an HBQQSplashAd stamped
 * with the current time, otherwise it fails with "not init". The real fetch is left to
 * HBQQSplashAd.show, and adParams are ignored.
 */
package com.prinotec.cnadunion.advendor.qq

import android.content.Context
import android.util.Log

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.splash.HBSplashAd

class HBQQSplashAdLoader(
    context: Context,
    adPlacement: String,
    adInfo: AdInfo
) : HBBaseAdLoader<HBSplashAd>(context, adPlacement, adInfo) {
    companion object {
        const val TAG = "HBQQSplashAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBSplashAd>, adParams: HBAdParams?) {
        if (HBQQAdHelper.inited) {
            listener.onSucceed(
                HBQQSplashAd(
                    adPlacement, adInfo, System.currentTimeMillis(),
                    context
                )
            )
            Log.d(TAG, "$adPlacement load ad")
        } else {
            Log.d(TAG, "$adPlacement not init")
            listener.onFailed("$adPlacement not init")
        }
    }


}
