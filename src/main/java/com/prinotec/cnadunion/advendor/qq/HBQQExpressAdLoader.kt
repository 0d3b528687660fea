/*
 * Requests QQ native express ads for a placement and wraps the best returned view in an
 * HBQQExpressAd. loadAd fails at once unless the SDK is initialised and the loader's context is an
 * Activity, since the ad is bound to that Activity. The SDK listener built here stays attached to
 * the request. It delivers the loaded ad or the error to the load listener, then forwards exposure
 * and click events to the HBQQExpressAd it created.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.content.Context
import android.util.Log
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import java.lang.ref.WeakReference

class HBQQExpressAdLoader(
    context: Context,
    adPlacement: String,
    adInfo: AdInfo
) : HBBaseAdLoader<HBExpressAd>(context, adPlacement, adInfo) {

    companion object {
        const val TAG = "HBQQExpressAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBExpressAd>, adParams: HBAdParams?) {
        Log.d(TAG, "$adPlacement start loading ad")
        if (!HBQQAdHelper.inited) {
            Log.d(TAG, "$adPlacement not init")
            listener.onFailed("$adPlacement not init")
            return
        }
        // This check also lets context be used as an Activity below, both for the SDK and in the
        // WeakReference that show later compares against.
        if (context !is Activity) {
            Log.d(TAG, "$adPlacement context !is Activity")
            listener.onFailed("$adPlacement context !is Activity")
            return
        }
        val expressAD = NativeExpressAD(
            context,
            ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
            adInfo.adId,
            object : NativeExpressAD.NativeExpressADListener {
                // Null until onADLoaded succeeds, so an exposure or click arriving earlier is
                // dropped by the safe calls.
                private var expressAD: HBQQExpressAd? = null

                override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {
                    Log.d(TAG, "$adPlacement onADLoaded")
                    if (adList.isNullOrEmpty()) {
                        listener.onFailed("$TAG adList.isNullOrEmpty()")
                        return
                    }
                    // Highest eCPM first
                    if (adList.size > 1) {
                        // Sorted in place so first() is the best offer: eCPMs 100, 300, 200 become
                        // 300, 200, 100 and the 300 view is used; the other views are not kept.
                        adList.sortByDescending {
                            it.boundData.eCPM
                        }
                    }

                    val result = HBQQExpressAd(
                        adPlacement = adPlacement,
                        adInfo = adInfo,
                        loadedTime = System.currentTimeMillis(),
                        expressAd = adList.first(),
                        attachedActivityRef = WeakReference(context)
                    )
                    this.expressAD = result
                    listener.onSucceed(result)
                }

                override fun onRenderSuccess(nativeExpressADView: NativeExpressADView?) {

                }

                override fun onRenderFail(nativeExpressADView: NativeExpressADView?) {

                }

                // Exposure and click go to the wrapper, which relays them to the show listener,
                // saves the show time and reports.
                override fun onADExposure(nativeExpressADView: NativeExpressADView?) {
                    expressAD?.onAdViewed()
                }

                override fun onADClicked(nativeExpressADView: NativeExpressADView?) {
                    expressAD?.onAdClicked()
                }

                override fun onADClosed(nativeExpressADView: NativeExpressADView?) {

                }

                override fun onADLeftApplication(nativeExpressADView: NativeExpressADView?) {

                }

                override fun onADOpenOverlay(nativeExpressADView: NativeExpressADView?) {

                }

                override fun onADCloseOverlay(nativeExpressADView: NativeExpressADView?) {

                }

                // The whole request failed; the error code and message go into the failure text,
                // and read null if the SDK gives no error.
                override fun onNoAD(adError: AdError?) {
                    listener.onFailed("$TAG onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
                }
            }
        )
        expressAD.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(false)
                .build()
        )
        expressAD.setMinVideoDuration(0)
        expressAD.setMaxVideoDuration(60)
        expressAD.setVideoPlayPolicy(1)
        // The options are set before loadAD starts the request, whose result comes back through
        // onADLoaded or onNoAD.
        expressAD.loadAD(1)
    }
}
