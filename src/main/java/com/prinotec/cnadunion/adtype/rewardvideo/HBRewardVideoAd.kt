/*
 * An abstract reward-video ad on HBBaseAd. It can hold a weak reference to an attached Activity,
 * so the ad never keeps that Activity from being collected. show requires a non-null Activity and
 * reports to HBRewardVideoAdListener.
 */
package com.prinotec.cnadunion.adtype.rewardvideo

import android.app.Activity
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd
import java.lang.ref.WeakReference

abstract class HBRewardVideoAd constructor(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    val attachedActivityRef: WeakReference<Activity>? = null
): HBBaseAd(adPlacement, adInfo, loadedTime) {

    /**
     * A no-op by default, so subclasses override it only when they hold resources to free.
     */
    open fun release() {}
    abstract fun show(listener: HBRewardVideoAdListener, activity: Activity)

}
