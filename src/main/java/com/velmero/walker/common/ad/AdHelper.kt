/*
 * Wraps an ad SDK's full-screen video, interstitial and reward video placements behind one shared
 * instance, and reports each outcome through AdCallback.showed or failed. Each show method
 * resolves a placement, using its default for an empty string, and checks whether that placement
 * is enabled. A disabled placement counts as shown at once, so callers go on without an ad.
 * Enabled placements are loaded, shown and usually preloaded again afterwards. The reward path can
 * hand off to the interstitial path, which keeps the last interstitial in a field.
 */
package com.velmero.walker.common.ad

import android.app.Activity
import android.text.TextUtils
import com.velmero.walker.Constants
import com.velmero.walker.utils.ToastUtils
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnadunion.adtype.video.HBVideoAd
import com.prinotec.cnadunion.adtype.video.HBVideoAdListener
import com.prinotec.cnadunion.adtype.video.HBVideoAdManager

class AdHelper {

    companion object{
        /**
         * The JvmField static and getInstance both return the single object held by the private
         * holder, so all callers share one interstitialAd field.
         */
        @JvmField val instance = AdHelperHolder.holder
        fun getInstance() = instance
    }
    /**
     * Holds null until the first interstitial loads; after that it holds the most recent one.
     */
    var interstitialAd: HBInterstitialAd? = null


    fun releaseInterstitialAd(){
        interstitialAd?.let {
            if(it != null) {
                it.release()
            }
        }
    }

    /**
     * Calls showed only if the user closes the video after it has played to the end; closing early
     * shows a toast and calls no callback.
     */
    fun showFillScreenVideo(activity: Activity,adPlacement: String,adCallback:AdCallback){


        // An empty adPlacement selects the default placement.
        val finalAdPlacement = if (TextUtils.isEmpty(adPlacement)) {
            Constants.AD_PLACEMENT_FILL_SCREEN_VIDEO
        } else {
            adPlacement
        }
        if (HBVideoAdManager.isAdPlacementEnable(finalAdPlacement)) {
            ToastUtils.showToast("奖励加载中，请稍等~")
            // Captured by the listeners: onVideoComplete sets it and onAdClose reads it, so showed
            // depends on completion firing before close.
            var verified = false
            HBVideoAdManager.loadAd(activity,finalAdPlacement,object : HBAdLoadListener<HBVideoAd> {
                override fun onFailed(message: String) {
                    // On a load failure the placement is only preloaded again; adCallback is not
                    // called on this path.
                    HBVideoAdManager.preloadAd(activity,finalAdPlacement,null)
                }

                override fun onSucceed(ad: HBVideoAd) {

                    ad.show(object : HBVideoAdListener {

                        override fun onAdClicked() {

                        }

                        override fun onAdViewed() {

                        }

                        override fun onAdClose() {
                            if (verified) {
                                adCallback.showed()
                            } else {
                                ToastUtils.showToast("观看完整的视频才能获得全部奖励哦~")
                            }
                            HBVideoAdManager.preloadAd(activity,finalAdPlacement,null)
                        }

                        override fun onAdFailed(message: String) {
                            HBVideoAdManager.preloadAd(activity,finalAdPlacement,null)
                            adCallback.failed()
                        }

                        override fun onVideoComplete() {
                            verified = true

                        }
                    }, activity)
                }
            },null)


        }else{
            // A disabled placement is treated as already shown, so the caller continues as if the
            // ad had finished.
            adCallback.showed()
        }
    }

    /**
     * Unlike the video paths, there is no viewing requirement: closing calls showed and a display
     * failure calls failed.
     */
    fun showInterstitialAd(activity: Activity,adPlacement: String,adCallback:AdCallback){
        val finalAdPlacement = if (TextUtils.isEmpty(adPlacement)) {
            Constants.AD_PLACEMENT_INTERSTITIAL
        } else {
            adPlacement
        }
        if (HBInterstitialAdManager.isAdPlacementEnable(finalAdPlacement)) {
            HBInterstitialAdManager.loadAd(activity, finalAdPlacement, object : HBAdLoadListener<HBInterstitialAd> {
                override fun onFailed(message: String) {
                    refreshInterstitial(activity, finalAdPlacement)

                }

                override fun onSucceed(ad: HBInterstitialAd) {
                    // The previous interstitial is released before the field is overwritten.
                    if (interstitialAd != null) {
                        interstitialAd?.release()
                    }
                    interstitialAd = ad
                    interstitialAd?.show(object : HBInterstitialAdListener {
                        override fun onAdClicked() {

                        }

                        override fun onAdClosed() {
                            adCallback.showed()
                            refreshInterstitial(activity, finalAdPlacement)
                        }

                        override fun onAdFailed(message: String) {
                            adCallback.failed()
                        }

                        override fun onAdViewed() {
                        }
                    }, activity)
                }
            }, null)
        } else {
            adCallback.showed()
        }


    }

    /**
     * Can switch to the interstitial path in two ways: always when the SDK config turns reward
     * video off, and once after a reward load failure. With isShowRewardVideo false, the
     * interstitial is requested under the resolved reward placement id.
     */
    fun showRewardVideoAd(activity: Activity,adPlacement: String,adCallback:AdCallback){

        val finalAdPlacement = if (TextUtils.isEmpty(adPlacement)) {
            Constants.INSTANCE.adPlacementRewardVideo
        } else {
            adPlacement
        }
        if (HBRewardVideoAdManager.isAdPlacementEnable(finalAdPlacement)) {
            ToastUtils.showToast("奖励加载中，请稍等~")
            // This check runs after the loading toast, so the toast also appears when the
            // interstitial path is taken.
            if(!HBAdConfigManager.isShowRewardVideo){
                showInterstitialAd(activity, finalAdPlacement, adCallback)
                return
            }
            // shouldShowSupplyAd allows at most one interstitial fallback and is cleared once the
            // user clicks or earns the reward; verified decides whether close counts as shown.
            var shouldShowSupplyAd = true
            var verified = false
            HBRewardVideoAdManager.loadAd(activity, finalAdPlacement, object : HBAdLoadListener<HBRewardVideoAd> {
                override fun onFailed(message: String) {
                    refreshReward(activity, finalAdPlacement)
                    // fall back to an interstitial once when the reward video can't be loaded
                    if (shouldShowSupplyAd) {
                        shouldShowSupplyAd = false
                        // The empty placement makes the interstitial path use its own default
                        // placement rather than the reward one.
                        showInterstitialAd(activity,"",adCallback)
                    }
                }

                override fun onSucceed(ad: HBRewardVideoAd) {

                        ad.show(object : HBRewardVideoAdListener {
                            override fun onRewardVerify() {
                                verified = true
                                shouldShowSupplyAd = false
                            }

                            override fun onAdClicked() {
                                shouldShowSupplyAd = false

                            }

                            override fun onVideoComplete() {

                            }

                            override fun onAdViewed() {
                            }

                            // showed fires only if onRewardVerify ran before close; otherwise a
                            // toast appears and adCallback is not called.
                            override fun onAdClose() {
                                if (verified) {
                                adCallback.showed()
                            } else {
                                ToastUtils.showToast("观看完整的视频才能获得全部奖励哦~")
                            }
                                HBRewardVideoAdManager.preloadAd(activity,finalAdPlacement,null)
                            }

                            // A display failure preloads the placement but calls neither showed
                            // nor failed.
                            override fun onAdFailed(message: String) {
                                HBRewardVideoAdManager.preloadAd(activity,finalAdPlacement,null)
                            }
                        }, activity)
                }
            },null)


        }else{
            adCallback.showed()
        }
    }

    /**
     * Preloads with no listener, so the result of the preload is not observed.
     */
    private fun refreshReward(activity: Activity, adPlacementId: String) {

            HBRewardVideoAdManager.preloadAd(activity,
                adPlacementId,
                null)

    }
    private fun refreshInterstitial(activity: Activity, adPlacementId: String) {

        HBInterstitialAdManager.preloadAd(activity,
            adPlacementId,
            null)

    }
    private object AdHelperHolder{
        val holder = AdHelper()
    }
}
