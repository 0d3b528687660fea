/*
 * An abstract express ad built on HBBaseAd; subclasses draw into a given ViewGroup, report events
 * to HBExpressAdListener, and free their resources through release.
 */
package com.prinotec.cnadunion.adtype.express

import android.app.Activity
import android.view.ViewGroup
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd

abstract class HBExpressAd constructor(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long
): HBBaseAd(adPlacement, adInfo, loadedTime) {

    abstract fun release()
    abstract fun show(viewGroup: ViewGroup, listener: HBExpressAdListener, activity: Activity? = null)

}
