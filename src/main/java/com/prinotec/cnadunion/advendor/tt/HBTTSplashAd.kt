/*
 * Wraps a loaded splash ad so it can be shown inside a caller's container. It turns the SDK's
 * interaction callbacks into HBSplashAdListener calls and reports views and clicks through
 * ReportRequestHelper, using the ids from adInfo.
 */
package com.prinotec.cnadunion.advendor.tt

import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.TTSplashAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper

class HBTTSplashAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, private val splashAd: TTSplashAd) : HBSplashAd(adPlacement, adInfo, loadedTime) {
    private companion object {
        const val TAG = "HBTTSplashAd"
    }

    override fun show(container: ViewGroup, listener: HBSplashAdListener) {
        // The interaction listener is attached before the splash view is added, so a show callback
        // fired once the view is on screen is not missed.
        splashAd.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                listener.onAdClicked()
                Log.d(TAG, "$adPlacement onAdClicked")
                ReportRequestHelper.reportAdClicked(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
            }

            // A show records this placement's last show time in HBTTAdHelper before the view is
            // reported. Skip and time-over only notify the listener, with distinct dismissed types
            // and no report.
            override fun onAdShow(view: View, type: Int) {
                listener.onAdViewed()
                Log.d(TAG, "$adPlacement onAdShow")
                HBTTAdHelper.setLastShowAdTime(adPlacement)
                ReportRequestHelper.reportAdViewed(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
            }

            override fun onAdSkip() {
                listener.onAdDismissed(HBSplashAdListener.DismissedType.SKIP, "onAdSkip")
                Log.d(TAG, "$adPlacement onAdSkip")
            }

            override fun onAdTimeOver() {
                listener.onAdDismissed(HBSplashAdListener.DismissedType.TIME_OVER, "onAdTimeOver")
                Log.d(TAG, "$adPlacement onAdTimeOver")
            }
        })

        // Clearing the container first leaves the splash view as its only child, even if the
        // container held an earlier ad.
        container.removeAllViews()
        container.addView(splashAd.splashView)
    }
}
