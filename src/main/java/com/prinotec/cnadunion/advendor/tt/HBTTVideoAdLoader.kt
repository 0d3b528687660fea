/*
 * Loads a vertical full-screen video ad for one placement and hands it to the caller's listener,
 * wrapped in HBTTVideoAd, which later shows it in an activity. The request carries the ad id,
 * deep-link support, the configured download type and screen-sized images. Unlike the reward-video
 * loader, it sets neither a user ID nor reward fields. Failures reach the listener as onFailed
 * strings that name this loader.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.video.HBVideoAd
import com.prinotec.cnframework.utils.HBDisplayUtil

class HBTTVideoAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBVideoAd>(context, adPlacement, adInfo) {
    private companion object {
        const val TAG = "HBTTVideoAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBVideoAd>, adParams: HBAdParams?) {
        Log.d(TAG, "$adPlacement start loading ad")
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            .setOrientation(TTAdConstant.VERTICAL)
            .setDownloadType(if (HBAdConfigManager.isConfirmAdsAlert) TTAdConstant.DOWNLOAD_TYPE_POPUP else TTAdConstant.DOWNLOAD_TYPE_NO_POPUP)
            .setImageAcceptedSize(
                HBDisplayUtil.screenWidth(context),
                HBDisplayUtil.screenWithOutNavigationBarHeight(context)
            )
            .build()
        // A null native ad object ends the call with onFailed before any request is made.
        val ad = HBTTAdHelper.createAdNative(context)
        if (ad == null) {
            listener.onFailed("$TAG not init")
            return
        }
        ad.loadFullScreenVideoAd(
            adSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                // The SDK's error code and message are copied into the failure text, so the caller
                // can tell SDK errors apart from the not-init case.
                override fun onError(code: Int, message: String?) {
                    listener.onFailed("$TAG $adPlacement load failed code:$code, message:$message")
                    Log.d(TAG, "$adPlacement load failed code:$code, message:$message")
                }

                // Success is reported as soon as the ad object arrives, with the current
                // wall-clock time as its loaded time. The cached callbacks below only log.
                override fun onFullScreenVideoAdLoad(videoAd: TTFullScreenVideoAd) {
                    listener.onSucceed(
                        HBTTVideoAd(
                            adPlacement,
                            adInfo,
                            System.currentTimeMillis(),
                            videoAd
                        )
                    )
                    Log.d(TAG, "$adPlacement load succeed")
                }

                override fun onFullScreenVideoCached() {
                    Log.d(TAG, "$adPlacement video cached")
                }

                override fun onFullScreenVideoCached(videoAd: TTFullScreenVideoAd?) {
                    Log.d(TAG, "$adPlacement video cached")
                }
            })
    }
}
