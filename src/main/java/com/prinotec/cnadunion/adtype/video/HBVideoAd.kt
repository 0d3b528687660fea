/*
 * Base type for loaded video ads: it passes placement, ad info and load time to HBBaseAd and
 * leaves showing to subclasses.
 */
package com.prinotec.cnadunion.adtype.video

import android.app.Activity

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd

abstract class HBVideoAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long
) : HBBaseAd(adPlacement, adInfo, loadedTime) {

    abstract fun show(listener: HBVideoAdListener, activity: Activity)

}
