/*
 * Wraps one loaded TTNativeExpressAd so the framework can display it inside a container the caller
 * supplies. show first installs an interaction listener and, when an activity is given, a dislike
 * callback, and then calls render. The SDK callbacks then place the rendered view into the
 * container and pass click, view and render-failure events to the HBExpressAdListener. Clicks and
 * views are also reported through ReportRequestHelper. release detaches the listener and destroys
 * the SDK ad.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper

internal class HBTTExpressAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, private val expressAd: TTNativeExpressAd) : HBExpressAd(adPlacement, adInfo, loadedTime) {

    private companion object {
        const val TAG = "HBTTExpressAd"
    }

    /**
     * Both callbacks are registered before render() at the end of this method, so they are already
     * in place when rendering starts.
     */
    override fun show(container: ViewGroup, listener: HBExpressAdListener, activity: Activity?) {
        expressAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                Log.d(TAG, "$adPlacement onAdClicked")
                listener.onAdClicked()
                ReportRequestHelper.reportAdClicked(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
            }

            // Besides notifying the listener, this records the show time for this placement in
            // HBTTAdHelper, keyed by adPlacement.
            override fun onAdShow(view: View, type: Int) {
                Log.d(TAG, "$adPlacement onAdShow")
                listener.onAdViewed()
                HBTTAdHelper.setLastShowAdTime(adPlacement)
                ReportRequestHelper.reportAdViewed(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
            }

            // A render failure reaches the listener as a failed ad, and nothing is added to the
            // container.
            override fun onRenderFail(view: View, msg: String, code: Int) {
                Log.d(TAG, "$adPlacement onRenderFail msg:$msg, code:$code")
                listener.onAdFailed("$adPlacement onRenderFail msg:$msg, code:$code")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                // Clearing the container first leaves it holding only this ad's view and replaces
                // whatever it showed before.
                container.removeAllViews()
                container.addView(view)
                Log.d(TAG, "$adPlacement onRenderSuccess width:$width, height:$height")
            }
        })
        // With a null activity no dislike callback is registered, so picking a dislike reason does
        // not clear the container.
        if (activity != null) {
            expressAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                    // Picking a dislike reason empties the container, which takes the ad view off
                    // screen.
                    container.removeAllViews()
                }

                override fun onCancel() {}

                override fun onShow() {}
            })
        }
        expressAd.render()
    }

    /**
     * The interaction listener is cleared before the SDK ad is destroyed, so the ad no longer
     * holds the listener that show gave it.
     */
    override fun release() {
        expressAd.setExpressInteractionListener(null as TTNativeExpressAd.AdInteractionListener?)
        expressAd.destroy()
    }
}
