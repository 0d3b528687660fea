/*
 * Requests a vertical splash ad for one placement and reports the result to the caller's listener.
 * There are five outcomes: missing native ad object, SDK error, timeout, null ad, or success. Each
 * failure is a loader-named onFailed message. A successful ad is wrapped in HBTTSplashAd with the
 * time it loaded, and that wrapper later puts the view on screen.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.utils.RequestManager
import com.prinotec.cnframework.utils.HBDisplayUtil

class HBTTSplashAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBSplashAd>(context, adPlacement, adInfo) {
    private companion object {
        const val TAG = "HBTTSplashAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBSplashAd>, adParams: HBAdParams?) {
        Log.d(TAG, "start loading ad")
        // Like the reward-video slot, this one passes RequestManager.deviceId as the user ID, but
        // it sets no reward fields. The download type follows HBAdConfigManager.isConfirmAdsAlert
        // at the time of the call.
        val splashSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            .setOrientation(TTAdConstant.VERTICAL)
            .setDownloadType(if (HBAdConfigManager.isConfirmAdsAlert) TTAdConstant.DOWNLOAD_TYPE_POPUP else TTAdConstant.DOWNLOAD_TYPE_NO_POPUP)
            .setImageAcceptedSize(HBDisplayUtil.screenWidth(context), HBDisplayUtil.screenWithOutNavigationBarHeight(context))
            .setUserID(RequestManager.deviceId)
            .build()

        val ad = HBTTAdHelper.createAdNative(context)
        if (ad == null) {
            listener.onFailed("$TAG not init")
            return
        }

        // The trailing 3500 is the timeout handed to the SDK's load call. When it elapses, the SDK
        // calls onTimeout, which is reported as an ordinary failure.
        ad.loadSplashAd(splashSlot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                listener.onFailed("$TAG load ad failed code:$code, message:$message")
                Log.e(TAG, "load ad failed code:$code, message:$message")
            }

            override fun onTimeout() {
                listener.onFailed("$TAG load ad time out")
                Log.e(TAG, "load ad time out")
            }

            override fun onSplashAdLoad(splashAd: TTSplashAd?) {
                // The SDK may hand back a null ad. That case becomes a failure rather than a
                // wrapper around null.
                if (splashAd == null) {
                    listener.onFailed("$TAG load ad == null")
                    Log.e(TAG, "load ad == null")
                    return
                }
                listener.onSucceed(HBTTSplashAd(adPlacement, adInfo, System.currentTimeMillis(), splashAd))
                Log.d(TAG, "load ad succeed")
            }

        }, 3500)
    }
}
