/*
 * Wraps a loaded vendor RewardVideoAD so it can be shown through the library's HBRewardVideoAd
 * interface. The loader's vendor listener drives this object's callbacks. Each one forwards to the
 * listener set by show and logs. Views and clicks are also reported, and a view updates the
 * placement's last show time. show only proceeds for the identical Activity that was weakly
 * referenced at load.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.util.Log

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper
import com.qq.e.ads.rewardvideo.RewardVideoAD

import java.lang.ref.WeakReference

internal class HBQQRewardVideoAd (
        adPlacement: String,
        adInfo: AdInfo,
        loadedTime: Long,
        videoAd: RewardVideoAD,
        attachedActivityRef: WeakReference<Activity>
) : HBRewardVideoAd(adPlacement, adInfo, loadedTime, attachedActivityRef), HBRewardVideoAdListener {

    /**
     * Null until show succeeds, so events that arrive earlier are only logged and reported.
     */
    private var listener: HBRewardVideoAdListener? = null
    private val videoAd: RewardVideoAD

    override fun show(listener: HBRewardVideoAdListener, activity: Activity) {
        // This is an identity check against the weakly held Activity. A mismatch or a collected
        // Activity fails through the passed listener and calls no vendor method.
        if (activity !== attachedActivity) {
            listener.onAdFailed("$TAG $adPlacement activity !== attachedActivity")
            Log.d(TAG, "$adPlacement activity !== attachedActivity")
            return
        }
        // Stored before showAD() so that events raised by showing reach this listener.
        this.listener = listener
        videoAd.showAD()
    }

    override fun needAttachedActivity(): Boolean {
        return true
    }

    override fun getAttachedActivity(): Activity? {
        // The reference is held by the superclass; if the reference or its Activity is gone, this
        // returns null and show fails.
        return attachedActivityRef?.get()
    }

    private companion object {
        const val TAG = "HBQQRewardVideoAd"
    }

    init {
        this.videoAd = videoAd
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
        Log.d(TAG, "$adPlacement onAdClicked")
        ReportRequestHelper.reportAdClicked(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
    }

    override fun onAdClose() {
        listener?.onAdClose()
        Log.d(TAG, "$adPlacement onAdClose")
    }

    override fun onAdFailed(message: String) {
        listener?.onAdFailed(message)
        Log.d(TAG, "$adPlacement onAdFailed message:$message")
    }

    override fun onAdViewed() {
        listener?.onAdViewed()
        Log.d(TAG, "$adPlacement onAdViewed")
        // The last show time per placement is recorded when the ad is viewed, not when show is
        // called.
        HBQQAdHelper.setLastShowAdTime(adPlacement)
        ReportRequestHelper.reportAdViewed(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
    }

    /**
     * Only forwarded and logged; no report request is sent for the reward.
     */
    override fun onRewardVerify() {
        listener?.onRewardVerify()
        Log.d(TAG, "$adPlacement onRewardVerify")
    }

    override fun onVideoComplete() {
        listener?.onVideoComplete()
        Log.d(TAG, "$adPlacement onVideoComplete")
    }
}
