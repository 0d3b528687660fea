/*
 * Shows a Tencent splash ad by creating the SDK splash object only when show is called, then
 * fetching and displaying it in one step inside the given container. SDK callbacks are forwarded
 * to the HBSplashAdListener. A normal close and a no-fill both end as onAdDismissed, told apart by
 * DismissedType. Exposure records the last-show time through HBQQAdHelper and reports a view,
 * clicks are reported as well, and tick and loaded events are only logged.
 */
package com.prinotec.cnadunion.advendor.qq

import android.content.Context
import android.util.Log

import android.view.ViewGroup

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener
import com.prinotec.cnadunion.utils.ReportRequestHelper
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class HBQQSplashAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val context: Context
) : HBSplashAd(adPlacement, adInfo, loadedTime) {
    companion object {
        const val TAG = "HBQQSplashAd"
    }

    override fun show(
        container: ViewGroup,
        listener: HBSplashAdListener
    ) {
        // The SplashAD is built here rather than at load time, so every show call starts a new
        // fetch.
        val splashAd = SplashAD(context, adInfo.adId, object : SplashADListener {
            override fun onADDismissed() {
                listener.onAdDismissed(HBSplashAdListener.DismissedType.OTHER, "onADDismissed")
                Log.d(TAG, "$adPlacement onADDismissed")
            }

            // A failed fetch reaches the caller as a dismissal with ERROR type, so the caller has
            // one exit path for both outcomes. If adError is null, both fields appear as "null" in
            // the message.
            override fun onNoAD(adError: AdError?) {
                listener.onAdDismissed(
                    HBSplashAdListener.DismissedType.ERROR,
                    "onNoAD errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}"
                )
                Log.d(TAG, "$adPlacement onNoAD errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
            }

            // onAdViewed fires on presentation, while the view report and the last-show timestamp
            // wait for the separate exposure event.
            override fun onADPresent() {
                listener.onAdViewed()
                Log.d(TAG, "$adPlacement onADPresent")
            }

            override fun onADClicked() {
                listener.onAdClicked()
                Log.d(TAG, "$adPlacement onADClicked")
                ReportRequestHelper.reportAdClicked(
                    adInfo.adPlacementId,
                    adInfo.adId,
                    adInfo.adVendorType,
                    adInfo.adPlacementType
                )
            }

            override fun onADTick(millisUntilFinished: Long) {
                Log.d(TAG, "$adPlacement onADTick millisUntilFinished:$millisUntilFinished")
            }

            override fun onADExposure() {
                Log.d(TAG, "$adPlacement onADExposure")
                HBQQAdHelper.setLastShowAdTime(adPlacement)
                ReportRequestHelper.reportAdViewed(
                    adInfo.adPlacementId,
                    adInfo.adId,
                    adInfo.adVendorType,
                    adInfo.adPlacementType
                )
            }

            override fun onADLoaded(expireTimestamp: Long) {
                Log.d(TAG, "$adPlacement onADLoaded")
            }

        }, 3500)
        // The network fetch happens only here, so a load problem shows up through onNoAD after
        // show, never in the loader.
        splashAd.fetchAndShowIn(container)
    }

}
