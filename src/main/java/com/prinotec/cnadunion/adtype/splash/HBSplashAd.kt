/*
 * An abstract splash ad on HBBaseAd; show renders into a given ViewGroup and reports to
 * HBSplashAdListener, with no release or Activity parameter.
 */
package com.prinotec.cnadunion.adtype.splash

import android.view.ViewGroup
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd

abstract class HBSplashAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long
): HBBaseAd(adPlacement, adInfo, loadedTime) {

    abstract fun show(viewGroup: ViewGroup, listener: HBSplashAdListener)

}
