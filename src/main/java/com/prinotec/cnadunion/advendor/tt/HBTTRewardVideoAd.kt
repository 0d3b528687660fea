/*
 * Plays one loaded TTRewardVideoAd in the given activity and passes its events to an
 * HBRewardVideoAdListener. show installs a reward interaction listener and then calls
 * showRewardVideoAd, so the listener is in place before playback begins. Views and video-bar
 * clicks are also reported through ReportRequestHelper, and the view time is recorded per
 * placement in HBTTAdHelper.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity
import android.util.Log

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper

internal class HBTTRewardVideoAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, private val videoAd: TTRewardVideoAd) : HBRewardVideoAd(adPlacement, adInfo, loadedTime) {

    private companion object {
        const val TAG = "HBTTRewardVideoAd"
    }

    override fun show(listener: HBRewardVideoAdListener, activity: Activity) {
        videoAd.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            // Viewing the ad is the only event here that updates HBTTAdHelper's last show time.
            override fun onAdShow() {
                Log.d(TAG, "$adPlacement onAdShow")
                listener.onAdViewed()
                HBTTAdHelper.setLastShowAdTime(adPlacement)
                ReportRequestHelper.reportAdViewed(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
            }

            // A click on the video bar is the only event that is passed on as onAdClicked and
            // reported as a click.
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

            // A playback error becomes onAdFailed, with a message that carries the class tag and
            // the placement.
            override fun onVideoError() {
                Log.d(TAG, "$adPlacement onVideoError")
                listener.onAdFailed("$TAG $adPlacement onVideoError")
            }

            // The listener's onRewardVerify is called only when rewardVerify is true. rewardAmount
            // and rewardName are not passed on, and a failed verification, including its errorCode
            // and errorMsg, is only logged.
            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                Log.d(TAG, "$adPlacement onRewardVerify rewardVerify:$rewardVerify, errorCode:$errorCode, errorMsg:$errorMsg")
                if (rewardVerify) {
                    listener.onRewardVerify()
                }
            }

            // A skip is only logged, and the listener gets no callback for it.
            override fun onSkippedVideo() {
                Log.d(TAG, "$adPlacement onSkippedVideo")
            }
        })
        // Playback is started last, after the interaction listener above has been attached.
        videoAd.showRewardVideoAd(activity)
    }
}
