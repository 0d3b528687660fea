/*
 * Builds a reward-video request from the placement's ad info and the screen size, asks the ad SDK
 * to load it, and passes the outcome to the caller's HBAdLoadListener. loadAd returns early with
 * onFailed when HBTTAdHelper.createAdNative yields null. Otherwise the SDK answers later through
 * the anonymous RewardVideoAdListener. A loaded ad is wrapped in HBTTRewardVideoAd, which the
 * caller shows later.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.utils.RequestManager
import com.prinotec.cnframework.utils.HBDisplayUtil

class HBTTRewardVideoAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBRewardVideoAd>(context, adPlacement, adInfo) {
    private companion object {
        const val TAG = "HBTTRewardVideoAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBRewardVideoAd>, adParams: HBAdParams?) {
        Log.d(TAG, "$adPlacement start loading ad")
        // The download type is read from HBAdConfigManager on every call, so a change to
        // isConfirmAdsAlert applies from the next load on. The accepted image size is the full
        // screen width by the screen height without the navigation bar.
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            .setDownloadType(if (HBAdConfigManager.isConfirmAdsAlert) TTAdConstant.DOWNLOAD_TYPE_POPUP else TTAdConstant.DOWNLOAD_TYPE_NO_POPUP)
            .setImageAcceptedSize(
                HBDisplayUtil.screenWidth(context),
                HBDisplayUtil.screenWithOutNavigationBarHeight(context)
            )
            .setRewardName("coins") //奖励的名称
            .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向：竖屏
            .setUserID(RequestManager.deviceId) //用户id
            .setRewardAmount(60) //奖励的数量
            .build()
        val ad = HBTTAdHelper.createAdNative(context)
        // Without a native ad object no request is sent, and the listener gets an onFailed naming
        // this loader.
        if (ad == null) {
            listener.onFailed("$TAG not init")
            return
        }
        ad.loadRewardVideoAd(
            adSlot,
            object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    listener.onFailed("$TAG $adPlacement load failed code:$code, message:$message")
                    Log.d(TAG, "$adPlacement load failed code:$code, message:$message")
                }

                override fun onRewardVideoAdLoad(videoAd: TTRewardVideoAd) {
                    // Success is reported as soon as the ad object loads, not when the video is
                    // cached. The wrapper is stamped with the wall-clock time of this moment as
                    // its loaded time.
                    listener.onSucceed(
                        HBTTRewardVideoAd(
                            adPlacement,
                            adInfo,
                            System.currentTimeMillis(),
                            videoAd
                        )
                    )
                    Log.d(TAG, "$adPlacement load succeed")
                }

                // Both cached overloads only log, so the caller is never told when the video has
                // finished caching.
                override fun onRewardVideoCached() {
                    Log.d(TAG, "$adPlacement video cached")
                }

                override fun onRewardVideoCached(videoAd: TTRewardVideoAd?) {
                    Log.d(TAG, "$adPlacement video cached")
                }
            })

    }
}
