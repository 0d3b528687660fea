/*
 * Shows a loaded full-screen video ad in an activity and forwards the SDK's playback callbacks to
 * an HBVideoAdListener. Views and clicks are reported with the ids from adInfo, and a view also
 * records the placement's last show time in HBTTAdHelper.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity
import android.util.Log

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.video.HBVideoAd
import com.prinotec.cnadunion.adtype.video.HBVideoAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper

class HBTTVideoAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, private val videoAd: TTFullScreenVideoAd) : HBVideoAd(adPlacement, adInfo, loadedTime) {
    private companion object {
        const val TAG = "HBTTVideoAd"
    }

    override fun show(listener: HBVideoAdListener, activity: Activity) {
        // The listener is set before showFullScreenVideoAd is called, so the first onAdShow
        // reaches the caller.
        videoAd.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener{
            override fun onAdShow() {
                Log.d(TAG, "$adPlacement onAdShow")
                listener.onAdViewed()
                HBTTAdHelper.setLastShowAdTime(adPlacement)
                ReportRequestHelper.reportAdViewed(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
            }

            // A tap on the video's bar counts as the ad click, both for the listener and for
            // reporting.
            override fun onAdVideoBarClick() {
                Log.d(TAG, "$adPlacement onAdVideoBarClick")
                listener.onAdClicked()
                ReportRequestHelper.reportAdClicked(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
            }

            override fun onAdClose() {
                Log.d(TAG, "$adPlacement onAdClose")
                listener.onAdClose()
            }

            override fun onVideoComplete() {
                Log.d(TAG, "$adPlacement onVideoComplete")
                listener.onVideoComplete()
            }

            // A skip is only logged. The caller learns of it only through a later onAdClose, if
            // the SDK sends one.
            override fun onSkippedVideo() {
                Log.d(TAG, "$adPlacement onSkippedVideo")
            }

        })
        videoAd.showFullScreenVideoAd(activity)

    }
}
