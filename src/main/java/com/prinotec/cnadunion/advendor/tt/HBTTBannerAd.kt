/*
 * Wraps an already loaded TTNativeExpressAd as an HBBannerAd. show registers the interaction
 * listener and, when an activity is given, a dislike callback, then calls render. The rendered
 * view enters the container only on render success. A show event triggers the viewed callback, the
 * last-show time and a report. A click is forwarded and reported. release detaches the listener
 * and destroys the SDK ad.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.banner.HBBannerAd
import com.prinotec.cnadunion.adtype.banner.HBBannerAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper

class HBTTBannerAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val bannerAd: TTNativeExpressAd
) :
    HBBannerAd(adPlacement, adInfo, loadedTime) {
    companion object {
        const val TAG = "HBTTBannerAd"
    }

    override fun show(
        container: ViewGroup,
        listener: HBBannerAdListener,
        activity: Activity?
    ) {
        // Registered before render() below so the render callbacks reach this listener.
        bannerAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                Log.d(TAG, "$adPlacement onAdClicked")
                listener.onAdClicked()
                ReportRequestHelper.reportAdClicked(
                    adInfo.adPlacementId,
                    adInfo.adId,
                    adInfo.adVendorType,
                    adInfo.adPlacementType
                )
            }

            override fun onAdShow(view: View, type: Int) {
                Log.d(TAG, "$adPlacement onAdShow")
                listener.onAdViewed()
                HBTTAdHelper.setLastShowAdTime(adPlacement)
                ReportRequestHelper.reportAdViewed(
                    adInfo.adPlacementId,
                    adInfo.adId,
                    adInfo.adVendorType,
                    adInfo.adPlacementType
                )
            }

            // A render failure goes to onAdFailed, and nothing is added to the container.
            override fun onRenderFail(view: View, msg: String, code: Int) {
                Log.d(TAG, "$adPlacement onRenderFail msg:$msg, code:$code")
                listener.onAdFailed("$adPlacement onRenderFail msg:$msg, code:$code")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                // Clearing first leaves exactly one ad view in the container even if it held an
                // earlier one.
                container.removeAllViews()
                container.addView(view)
                Log.d(TAG, "$adPlacement onRenderSuccess width:$width, height:$height")
            }
        })
        // Without an activity there is no dislike callback, so onAdClosed is never raised from
        // this path.
        if (activity != null) {
            bannerAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onCancel() {

                }

                override fun onShow() {

                }

                // Only choosing a dislike option removes the ad and reports it closed. Cancel and
                // show are no-ops.
                override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                    container.removeAllViews()
                    listener.onAdClosed()
                }
            })
        }
        bannerAd.render()
    }

    override fun release() {
        // The cast fixes which setExpressInteractionListener overload receives the null.
        bannerAd.setExpressInteractionListener(null as TTNativeExpressAd.AdInteractionListener?)
        bannerAd.destroy()
    }
}
