/*
 * Shows one loaded TTNativeExpressAd as an interstitial over the given activity. show registers an
 * interaction listener and then calls render. The ad is displayed only after the SDK reports that
 * rendering succeeded. Clicks, views, render failures and dismissal are passed to the
 * HBInterstitialAdListener, and clicks and views are also reported through ReportRequestHelper.
 * release detaches the listener and destroys the SDK ad.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity
import android.util.Log
import android.view.View

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper

internal class HBTTInterstitialAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, private val interstitialAd: TTNativeExpressAd) : HBInterstitialAd(adPlacement, adInfo, loadedTime) {

    private companion object {
        const val TAG = "HBTTInterstitialAd"
    }

    override fun show(listener: HBInterstitialAdListener, activity: Activity) {
        Log.d(TAG, "$adPlacement try to show")
        // The listener must be set before render() below, because displaying the ad depends on the
        // render-success callback it contains.
        interstitialAd.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                Log.d(TAG, "$adPlacement onAdClicked")
                listener.onAdClicked()
                ReportRequestHelper.reportAdClicked(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
            }

            // Records this placement's last show time in HBTTAdHelper, the same as the express and
            // reward video wrappers do.
            override fun onAdShow(view: View, type: Int) {
                Log.d(TAG, "$adPlacement onAdShow")
                listener.onAdViewed()
                HBTTAdHelper.setLastShowAdTime(adPlacement)
                ReportRequestHelper.reportAdViewed(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
            }

            // The interstitial is shown from this callback, so it appears only once rendering has
            // succeeded. If rendering fails, nothing is shown and the listener gets onAdFailed
            // instead.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                Log.d(TAG, "$adPlacement onRenderSuccess")
                interstitialAd.showInteractionExpressAd(activity)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                Log.d(TAG, "$adPlacement onRenderFail")
                listener.onAdFailed("$adPlacement, msg:$msg, code:$code")
            }

            // Dismissing the interstitial is passed to the listener as onAdClosed.
            override fun onAdDismiss() {
                Log.d(TAG, "$adPlacement onAdDismiss")
                listener.onAdClosed()
            }

        })
        interstitialAd.render()
    }

    /**
     * Clears the listener and then destroys the SDK ad, so no callback from this ad reaches the
     * old listener through it afterwards.
     */
    override fun release() {
        interstitialAd.setExpressInteractionListener(null as TTNativeExpressAd.AdInteractionListener?)
        interstitialAd.destroy()
    }
}
