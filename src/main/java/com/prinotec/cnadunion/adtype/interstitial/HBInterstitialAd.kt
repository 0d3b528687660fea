/*
 * An abstract interstitial ad on HBBaseAd; show requires a non-null Activity and reports to
 * HBInterstitialAdListener, and release frees the ad.
 */
package com.prinotec.cnadunion.adtype.interstitial

import android.app.Activity
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd

abstract class HBInterstitialAd constructor(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long
): HBBaseAd(adPlacement, adInfo, loadedTime) {

    abstract fun release()
    abstract fun show(listener: HBInterstitialAdListener, activity: Activity)

}
