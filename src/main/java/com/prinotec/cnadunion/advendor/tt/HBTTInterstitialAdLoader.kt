/*
 * Requests a single interstitial express ad sized to the device screen and hands it back to the
 * caller as an HBTTInterstitialAd. loadAd works out the expected size, builds an AdSlot, gets an
 * SDK loader from HBTTAdHelper and reports the result to HBAdLoadListener. adParams is not read
 * here; the size comes only from the screen width.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.utils.RequestManager
import com.prinotec.cnframework.utils.HBDisplayUtil

class HBTTInterstitialAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) : HBBaseAdLoader<HBInterstitialAd>(context, adPlacement, adInfo) {

    private companion object {
        const val TAG = "HBTTInterAdLoader"
    }


    override fun loadAd(listener: HBAdLoadListener<HBInterstitialAd>, adParams: HBAdParams?) {
        Log.d(TAG, "$adPlacement start loading ad")
        // 设置期望的解析尺寸（宽度）
        val expectWidth = HBDisplayUtil.screenWidth(context)
        // 设置期望的解析尺寸（高度）
        val expectHeight = 1.5F * expectWidth

        // The accepted express view size is the screen width by 1.5 times that width. For example,
        // a width of 1080 gives 1080 by 1620. The download type follows
        // HBAdConfigManager.isConfirmAdsAlert, the same as in the express loader, and the device
        // id from RequestManager is sent as the user ID.
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setOrientation(TTAdConstant.VERTICAL)
            .setDownloadType(if (HBAdConfigManager.isConfirmAdsAlert) TTAdConstant.DOWNLOAD_TYPE_POPUP else TTAdConstant.DOWNLOAD_TYPE_NO_POPUP)
            .setUserID(RequestManager.deviceId)
            .setExpressViewAcceptedSize(expectWidth.toFloat(), expectHeight).build()

        val adNative = HBTTAdHelper.createAdNative(context)
        // A null loader fails the load at once with a "not init" message, and no request is made.
        if (adNative != null) {
            // This uses loadInteractionExpressAd rather than loadNativeExpressAd, which is what
            // makes the SDK return interstitial-style express ads for this slot.
            adNative.loadInteractionExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    listener.onFailed("$TAG load failed code:$code, message:$message")
                    Log.e(TAG, "$adPlacement load failed code:$code, message:$message")

                }

                // An empty list fails the load. Otherwise only the first ad is wrapped, with the
                // current wall-clock time as its load time.
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>) {
                    if (ads.isNullOrEmpty()) {
                        listener.onFailed("$TAG load ads.isNullOrEmpty()")
                        Log.e(TAG, "$adPlacement ads.isNullOrEmpty()")
                    } else {
                        listener.onSucceed(HBTTInterstitialAd(adPlacement, adInfo, System.currentTimeMillis(), ads.first()))
                        Log.d(TAG, "$adPlacement load succeed")
                    }
                }
            })
        } else {
            listener.onFailed("$TAG not init")
        }
    }
}
