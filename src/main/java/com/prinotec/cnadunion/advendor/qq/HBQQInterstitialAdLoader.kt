/*
 * Starts one vendor interstitial load for each loadAd call and reports the outcome through an
 * HBAdLoadListener. The method first checks that the helper is initialised and that the context is
 * an Activity, then builds a UnifiedInterstitialAD, sets its video options and calls loadAD. When
 * the ad arrives, the anonymous vendor listener wraps that call's vendor object in an
 * HBQQInterstitialAd and passes it to onSucceed. Later open, click and close events go to that
 * wrapper, which forwards them to whoever called show. A no-ad result goes only to the load
 * listener.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.content.Context
import android.util.Log

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

import java.lang.ref.WeakReference

/**
 * Loads one QQ interstitial per call. The field holds the latest vendor object; each call's
 * callbacks read their own.
 */
internal class HBQQInterstitialAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) : HBBaseAdLoader<HBInterstitialAd>(context, adPlacement, adInfo) {

    /**
     * Replaced on every loadAd; objects from earlier calls stay reachable only through their own
     * listener closures and wrappers.
     */
    private var unifiedInterstitialAD: UnifiedInterstitialAD? = null

    override fun loadAd(listener: HBAdLoadListener<HBInterstitialAd>, adParams: HBAdParams?) {
        Log.d(TAG, "$adPlacement start loading ad")
        // Both guards fail synchronously through the listener and create no vendor object.
        if (!HBQQAdHelper.inited) {
            Log.d(TAG, "$adPlacement not init")
            listener.onFailed("$adPlacement not init")
            return
        }
        // The same context is later held weakly as the wrapper's attached activity, so the ad can
        // only be shown in this Activity.
        if (context !is Activity) {
            Log.d(TAG, "$adPlacement context !is Activity")
            listener.onFailed("$adPlacement context !is Activity")
            return
        }
        // Assigned by also right after construction. If a callback ran before that, onADReceive
        // would see null and report a failure rather than wrap nothing.
        var thisLoadAD: UnifiedInterstitialAD? = null
        unifiedInterstitialAD = UnifiedInterstitialAD(context, adInfo.adId, object : UnifiedInterstitialADListener {
            // Null until onADReceive, so open, click and close events that arrive earlier are
            // dropped by the safe calls.
            private var interstitialAd: HBQQInterstitialAd? = null

            override fun onADReceive() {
                Log.d(TAG, "$adPlacement onADReceive")
                // The vendor object of this call, not the loader field a repeated loadAd replaces.
                val unifiedInterstitialAD = thisLoadAD
                if (unifiedInterstitialAD == null) {
                    listener.onFailed("$adPlacement unifiedInterstitialAD == null")
                    return
                }
                // The loaded time is the moment the ad is received, not the moment the request was
                // made.
                val ad = HBQQInterstitialAd(adPlacement, adInfo, System.currentTimeMillis() , unifiedInterstitialAD, WeakReference(context))
                interstitialAd = ad
                listener.onSucceed(ad)
            }

            override fun onADOpened() {
                Log.d(TAG, "$adPlacement onADOpened")
                // Opening counts as the view, so the last show time and the view report are
                // recorded here; onADExposure only logs.
                interstitialAd?.onAdViewed()
            }

            override fun onADExposure() {
                Log.d(TAG, "$adPlacement onADExposure")
            }

            override fun onADClicked() {
                Log.d(TAG, "$adPlacement onADClicked")
                interstitialAd?.onAdClicked()
            }

            override fun onADLeftApplication() {
                Log.d(TAG, "$adPlacement onADLeftApplication")
            }

            override fun onADClosed() {
                Log.d(TAG, "$adPlacement onADClosed")
                interstitialAd?.onAdClosed()
            }

            override fun onRenderSuccess() {
                Log.d(TAG, "$adPlacement onRenderSuccess")
            }

            override fun onRenderFail() {
                Log.d(TAG, "$adPlacement onRenderFail")
            }

            override fun onNoAD(adError: AdError?) {
                Log.d(TAG, "$adPlacement onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
                // Goes to the load listener even if onADReceive already succeeded; the wrapper's
                // onAdFailed is not called from here.
                listener.onFailed("$TAG onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
            }

            override fun onVideoCached() {
                Log.d(TAG, "$adPlacement onVideoCached")
            }
        }).also { thisLoadAD = it }
        // Options are set before loadAD so they apply to this request; the bounds 0 and 60 keep
        // the maximum no lower than the minimum.
        unifiedInterstitialAD?.apply {
            setVideoOption(
                    VideoOption.Builder()
                            .setAutoPlayPolicy(1)
                            .setAutoPlayMuted(true)
                            .setDetailPageMuted(false)
                            .build())
            setMinVideoDuration(0);
            setMaxVideoDuration(60); // 大于等于 setMinVideoDuration
            setVideoPlayPolicy(1)
            // Results arrive only through the listener callbacks above; loadAd itself returns
            // nothing about the outcome.
            loadAD()
        }
    }

    companion object {
        const val TAG = "HBQQInterAdLoader"
    }
}
