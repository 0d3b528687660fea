/*
 * OneWay reward video ad that acts as its own listener. It keeps the listener passed to show and
 * forwards each callback it receives to that listener, logging the callback. A view also stamps
 * the placement's last-show time and reports the view. A click is reported, and a failure stamps
 * the last-show time as well. Callbacks that arrive before show reach no listener, because the
 * field is still null.
 */
package com.prinotec.cnadunion.advendor.oneway

import android.app.Activity
import android.util.Log

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper

import java.lang.ref.WeakReference

class HBOneWayRewardVideoAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    attachedActivityRef: WeakReference<Activity>
) : HBRewardVideoAd(
    adPlacement,
    adInfo,
    loadedTime,
    attachedActivityRef
), HBRewardVideoAdListener {

    /**
     * Null until show is called, and replaced on each later show.
     */
    private var listener: HBRewardVideoAdListener? = null

    private companion object {
        const val TAG = "HBOneWayRewardVideoAd"
    }

    override fun needAttachedActivity(): Boolean {
        return false
    }

    override fun show(listener: HBRewardVideoAdListener, activity: Activity) {
        // Kept so that later callbacks such as onAdViewed and onAdClose reach this caller.
        this.listener = listener
        Log.d(TAG, "$adPlacement owRewardedAd.show(activity)")
    }

    override fun onAdViewed() {
        listener?.onAdViewed()
        Log.d(TAG, "$adPlacement onAdViewed")
        // Read back through HBOneWayAdHelper.getLastShowAdTime for this placement.
        HBOneWayAdHelper.setLastShowAdTime(adPlacement)
        ReportRequestHelper.reportAdViewed(
            adInfo.adPlacementId,
            adInfo.adId,
            adInfo.adVendorType,
            adInfo.adPlacementType
        )
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
        Log.d(TAG, "$adPlacement onAdClicked")
        ReportRequestHelper.reportAdClicked(
            adInfo.adPlacementId,
            adInfo.adId,
            adInfo.adVendorType,
            adInfo.adPlacementType
        )
    }

    override fun onVideoComplete() {
        listener?.onVideoComplete()
        Log.d(TAG, "$adPlacement onVideoComplete")
    }

    override fun onRewardVerify() {
        listener?.onRewardVerify()
        Log.d(TAG, "$adPlacement onRewardVerify")
    }

    override fun onAdClose() {
        listener?.onAdClose()
        Log.d(TAG, "$adPlacement onAdClose")
    }

    /**
     * Nothing is freed here, and the stored listener stays set.
     */
    override fun release() {
    }

    override fun onAdFailed(message: String) {
        listener?.onAdFailed(message)
        Log.d(TAG, "$adPlacement onAdFailed message:$message")
        // A failure is stamped the same way as a view, so it also moves the placement's last-show
        // time forward.
        HBOneWayAdHelper.setLastShowAdTime(adPlacement)
    }

}
