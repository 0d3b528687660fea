/*
 * Wraps one loaded QQ native express view tied to the Activity it was loaded in, and shows and
 * renders it only for that same Activity. The object is also the listener that the loader's SDK
 * callbacks forward to. Each event is passed on to the listener given in show. Exposure also
 * stores the last-show time and reports the view, and clicks are reported.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper
import com.qq.e.ads.nativ.NativeExpressADView
import java.lang.ref.WeakReference

class HBQQExpressAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val expressAd: NativeExpressADView,
    private val attachedActivityRef: WeakReference<Activity>
) : HBExpressAd(adPlacement, adInfo, loadedTime), HBExpressAdListener {

    companion object {
        const val TAG = "HBQQExpressAd"
    }

    private var listener: HBExpressAdListener? = null

    override fun needAttachedActivity(): Boolean = true

    override fun getAttachedActivity(): Activity? = attachedActivityRef.get()

    override fun show(container: ViewGroup, listener: HBExpressAdListener, activity: Activity?) {
        Log.d(TAG, "$adPlacement try to show")
        // An identity check, so another instance of the same Activity class fails; the reference
        // is weak, so the ad does not keep the Activity alive.
        if (activity !== attachedActivityRef.get()) {
            listener.onAdFailed("$TAG $adPlacement activity !== attachedActivity")
            Log.d(TAG, "$adPlacement activity !== attachedActivity")
            return
        }
        this.listener = listener
        container.removeAllViews()
        container.addView(expressAd)
        expressAd.render()
    }

    override fun release() {
        expressAd.destroy()
        listener = null
    }

    /**
     * Before show sets the listener, this only records the time and reports.
     */
    override fun onAdViewed() {
        listener?.onAdViewed()
        Log.d(TAG, "$adPlacement onAdViewed")
        HBQQAdHelper.setLastShowAdTime(adPlacement)
        ReportRequestHelper.reportAdViewed(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
        Log.d(TAG, "$adPlacement onAdClicked")
        ReportRequestHelper.reportAdClicked(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
    }

    override fun onAdFailed(message: String) {
        listener?.onAdFailed("$TAG $adPlacement onAdFailed message:$message")
        Log.d(TAG, "$adPlacement onAdFailed message:$message")
    }

}
