/*
 * An abstract banner ad built on HBBaseAd; subclasses render into a caller-supplied ViewGroup,
 * report through HBBannerAdListener, and free their resources in release.
 */
package com.prinotec.cnadunion.adtype.banner

import android.app.Activity
import android.view.ViewGroup
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd

abstract class HBBannerAd constructor(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long
): HBBaseAd(adPlacement, adInfo, loadedTime) {

    abstract fun release()
    /**
     * The activity argument defaults to null, so callers without an Activity can still show the
     * banner.
     */
    abstract fun show(viewGroup: ViewGroup, listener: HBBannerAdListener, activity: Activity? = null)

}
