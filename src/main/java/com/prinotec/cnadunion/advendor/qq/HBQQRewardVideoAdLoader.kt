/*
 * Starts one vendor reward-video load for each loadAd call and reports the outcome through an
 * HBAdLoadListener. After the same initialisation and Activity guards as the interstitial loader,
 * it builds a RewardVideoAD whose anonymous listener handles every vendor event for that call.
 * onADLoad wraps the call's vendor object in an HBQQRewardVideoAd and passes it to onSucceed.
 * Show, click, reward, completion and close events then go to that wrapper. onError clears the
 * call's vendor reference and reports the failure.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.content.Context
import android.util.Log

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

import java.lang.ref.WeakReference

/**
 * Loads one QQ reward video per call. The field keeps the latest vendor object; each call's
 * onADLoad hands its own to the wrapper.
 */
internal class HBQQRewardVideoAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) : HBBaseAdLoader<HBRewardVideoAd>(context, adPlacement, adInfo) {

    /**
     * Replaced on each call; every callback works from its own call's local reference instead.
     */
    private var rewardVideoAD: RewardVideoAD? = null

    override fun loadAd(listener: HBAdLoadListener<HBRewardVideoAd>, adParams: HBAdParams?) {
        Log.d(TAG, "$adPlacement start loading ad")
        // Both guards fail synchronously through the listener and create no vendor object.
        if (!HBQQAdHelper.inited) {
            Log.d(TAG, "$adPlacement not init")
            listener.onFailed("$adPlacement not init")
            return
        }
        if (context !is Activity) {
            Log.d(TAG, "$adPlacement context !is Activity")
            listener.onFailed("$adPlacement context !is Activity")
            return
        }
        // Captured by the listener closure, set by also and cleared by this call's onError.
        var thisLoadAD: RewardVideoAD? = null
        rewardVideoAD = RewardVideoAD(context, adInfo.adId, object : RewardVideoADListener {
            // Null until onADLoad succeeds, so earlier events are dropped by the safe calls.
            private var videoAD: HBQQRewardVideoAd? = null

            override fun onADLoad() {
                Log.d(TAG, "$adPlacement onADLoad")
                // This call's onError sets this to null. If it was cleared, the load is reported
                // failed instead of wrapping null.
                val rewardVideoAD = thisLoadAD
                if (rewardVideoAD == null) {
                    listener.onFailed("$adPlacement rewardVideoAD == null")
                    return
                }
                // The wrapper's loaded time is the moment of the load callback, and it holds the
                // context only weakly.
                val ad = HBQQRewardVideoAd(adPlacement, adInfo, System.currentTimeMillis(), rewardVideoAD, WeakReference(context))
                videoAD = ad
                listener.onSucceed(ad)
            }

            // Ignored; the view is counted from onADShow instead.
            override fun onADExpose() {

            }

            // 视屏广告播放验证回调
            override fun onReward(map: Map<String, Any>?) {
                videoAD?.onRewardVerify()
            }

            override fun onADShow() {
                // A show counts as the view, which triggers the wrapper's last-show-time update
                // and view report.
                videoAD?.onAdViewed()
            }

            override fun onADClick() {
                videoAD?.onAdClicked()
            }

            override fun onVideoComplete() {
                videoAD?.onVideoComplete()
            }

            override fun onADClose() {
                videoAD?.onAdClose()
            }

            override fun onError(adError: AdError?) {
                Log.e(TAG, "$adPlacement onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
                // Cleared before notifying, so a later onADLoad for this call reports failure
                // rather than success.
                thisLoadAD = null
                // After a successful load, an error reaches both this load listener and the
                // wrapper's show listener with the same message.
                listener.onFailed("$adPlacement onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
                videoAD?.onAdFailed("$adPlacement onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
            }

            override fun onVideoCached() {

            }
        }).also { thisLoadAD = it }
        // Outcomes arrive only through the listener callbacks above.
        rewardVideoAD?.loadAD()
    }

    companion object {
        const val TAG = "HBQQRewardVideoAdLoader"
    }
}
