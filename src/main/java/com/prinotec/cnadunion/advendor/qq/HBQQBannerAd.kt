/*
 * Shows a QQ unified banner whose SDK view is only created, and its ad only requested, when show
 * runs; the loader returns this object without any request. The view's listener maps SDK events
 * onto the HBBannerAdListener. On exposure it also stores the show time through HBQQAdHelper and
 * reports the view, and clicks are reported too. release destroys the view kept in bannerView.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.banner.HBBannerAd
import com.prinotec.cnadunion.adtype.banner.HBBannerAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError

class HBQQBannerAd(
    adPlacement: String,
    loadedTime: Long,
    adInfo: AdInfo
) : HBBannerAd(adPlacement, adInfo, loadedTime) {

    companion object {
        const val TAG = "HBQQBannerAd"
    }

    /**
     * Set by show and cleared by release; it is the reference release uses to destroy the SDK
     * view.
     */
    private var bannerView: UnifiedBannerView? = null

    override fun show(container: ViewGroup, listener: HBBannerAdListener, activity: Activity?) {

        // The SDK view is built on an Activity. Without one, show returns and the listener is told
        // the show failed.
        val context = activity ?: return listener.onAdFailed("$TAG $adPlacement activity == null")
        val bv = UnifiedBannerView(
            context,
            adInfo.adId,
            object : UnifiedBannerADListener {
                // No ad for this id reaches the caller as onAdFailed with the SDK error code and
                // message; a null error shows as null in the text.
                override fun onNoAD(adError: AdError?) {
                    Log.d(TAG, "$adPlacement onNoAD errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
                    listener.onAdFailed("$TAG onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
                }

                override fun onADReceive() {
                    Log.d(TAG, "$adPlacement onADReceive")
                }

                // Exposure, not receipt, counts as shown: only here are the last-show time and the
                // viewed report written.
                override fun onADExposure() {
                    Log.d(TAG, "$adPlacement onADExposure")
                    listener.onAdViewed()
                    HBQQAdHelper.setLastShowAdTime(adPlacement)
                    ReportRequestHelper.reportAdViewed(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
                }

                override fun onADClosed() {
                    Log.d(TAG, "$adPlacement onADClosed")
                    listener.onAdClosed()
                }

                override fun onADClicked() {
                    Log.d(TAG, "$adPlacement onADClicked")
                    listener.onAdClicked()
                    ReportRequestHelper.reportAdClicked(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
                }

                override fun onADLeftApplication() {
                    Log.d(TAG, "$adPlacement onADLeftApplication")
                }

                override fun onADOpenOverlay() {
                    Log.d(TAG, "$adPlacement onADOpenOverlay")
                }

                override fun onADCloseOverlay() {
                    Log.d(TAG, "$adPlacement onADCloseOverlay")
                }
            }
        )
        bannerView = bv
        // Clears whatever the container held so the banner is its only child; the view is attached
        // before loadAD starts the request.
        container.removeAllViews()
        container.addView(bv)
        bv.loadAD()
    }

    override fun release() {
        bannerView?.destroy()
        bannerView = null
    }

    private fun dp2Px(context: Context, dp: Float): Float {
        val scale: Float = context.resources.displayMetrics.density
        return dp * scale
    }
}
