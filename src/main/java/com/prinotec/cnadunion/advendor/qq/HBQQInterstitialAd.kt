/*
 * Wraps a vendor UnifiedInterstitialAD that has already been loaded, so it can be shown through
 * the library's HBInterstitialAd interface. The loader's vendor listener calls this object's onAd*
 * methods as vendor events arrive. Each call forwards to the listener stored by show, writes a log
 * line, and for views and clicks sends a report through ReportRequestHelper. show only goes ahead
 * for the exact Activity the ad was loaded with. release destroys the vendor object and drops the
 * listener.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.util.Log

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

import java.lang.ref.WeakReference

internal class HBQQInterstitialAd(
        adPlacement: String,
        adInfo: AdInfo,
        loadedTime: Long,
        interstitialAd: UnifiedInterstitialAD,
        attachedActivityRef: WeakReference<Activity>
) : HBInterstitialAd(adPlacement, adInfo, loadedTime), HBInterstitialAdListener {

    private val interstitialAd: UnifiedInterstitialAD
    /**
     * Set only by a successful show and cleared by release; while it is null, events are not
     * forwarded, but views and clicks are still logged and reported.
     */
    private var listener: HBInterstitialAdListener? = null
    /**
     * Held weakly so the ad does not keep the Activity alive; once it is collected, get returns
     * null and show fails the identity check.
     */
    private val attachedActivityRef: WeakReference<Activity>

    override fun show(listener: HBInterstitialAdListener, activity: Activity) {
        Log.d(TAG, "$adPlacement try to show")
        // This compares identity, not equality. A different or collected Activity fails through
        // the passed listener, and the stored listener is left unchanged.
        if (activity !== attachedActivity) {
            listener.onAdFailed("$TAG $adPlacement activity !== attachedActivity")
            Log.d(TAG, "$adPlacement activity !== attachedActivity")
            return
        }
        // Stored before show() so any vendor event raised by showing finds the caller's listener.
        this.listener = listener
        interstitialAd.show()
    }

    override fun getAttachedActivity(): Activity? {
        return attachedActivityRef.get()
    }

    override fun needAttachedActivity(): Boolean {
        return true
    }

    override fun release() {
        // An exception from destroy is printed and swallowed, so the listener is still cleared.
        try {
            interstitialAd.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listener = null
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
        Log.d(TAG, "$adPlacement onAdClicked")
        ReportRequestHelper.reportAdClicked(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
    }

    override fun onAdClosed() {
        listener?.onAdClosed()
        Log.d(TAG, "$adPlacement onAdClosed")
    }

    override fun onAdFailed(message: String) {
        listener?.onAdFailed(message)
        Log.d(TAG, "$adPlacement onAdFailed message:$message")
    }

    override fun onAdViewed() {
        listener?.onAdViewed()
        // Records the last show time for this placement in the helper when the ad is viewed, not
        // when show is called.
        HBQQAdHelper.setLastShowAdTime(adPlacement)
        Log.d(TAG, "$adPlacement onAdViewed")
        ReportRequestHelper.reportAdViewed(adInfo.adPlacementId, adInfo.adId, adInfo.adVendorType, adInfo.adPlacementType)
    }

    private companion object {
        const val TAG = "HBTTInterstitialAd"
    }

    init {
        this.interstitialAd = interstitialAd
        this.attachedActivityRef = attachedActivityRef
    }
}
