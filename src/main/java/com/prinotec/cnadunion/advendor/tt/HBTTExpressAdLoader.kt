/*
 * Requests a single express ad from the SDK for adInfo.adId and hands it back to the caller
 * wrapped as an HBTTExpressAd. loadAd builds an AdSlot from the ad info, the optional size
 * parameters and a config flag. It then gets an SDK loader from HBTTAdHelper and reports the
 * result through HBAdLoadListener. Each path in loadAd ends in one call to onSucceed or onFailed.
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
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.utils.RequestManager

class HBTTExpressAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) : HBBaseAdLoader<HBExpressAd>(context, adPlacement, adInfo) {

    private companion object {
        const val TAG = "HBTTExpressAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBExpressAd>, adParams: HBAdParams?) {
        Log.d(TAG, "$adPlacement start loading ad")
        // Only one ad is requested. When adParams is null, the express view size falls back to 0
        // by 0 and the image width falls back to 0. The download type uses the confirmation popup
        // only when HBAdConfigManager.isConfirmAdsAlert is true; otherwise it uses the no-popup
        // type.
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setOrientation(TTAdConstant.VERTICAL)
            .setDownloadType(if (HBAdConfigManager.isConfirmAdsAlert) TTAdConstant.DOWNLOAD_TYPE_POPUP else TTAdConstant.DOWNLOAD_TYPE_NO_POPUP)
            .setExpressViewAcceptedSize(adParams?.adWidth ?: 0f, adParams?.adHeight ?: 0f)
            .setUserID(RequestManager.deviceId)
            .setImageAcceptedSize(adParams?.adWidth?.toInt() ?: 0, 320).build()
        val adNative = HBTTAdHelper.createAdNative(context)
        // A null loader from HBTTAdHelper fails the load at once with a "not init" message, and no
        // request is sent.
        if (adNative != null) {
            adNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    listener.onFailed("$TAG load failed code:$code, message:$message")
                    Log.e(TAG, "$adPlacement load failed code:$code, message:$message")
                }

                // A null or empty list counts as a failure. Otherwise only the first ad is used,
                // and the current wall-clock time is passed in as its load time.
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    if (ads.isNullOrEmpty()) {
                        listener.onFailed("$TAG load ads == null || ads.isEmpty()")
                        Log.e(TAG, "$adPlacement load ads == null || ads.isEmpty()")
                    } else {
                        listener.onSucceed(HBTTExpressAd(adPlacement, adInfo, System.currentTimeMillis(), ads.first()))
                        Log.d(TAG, "$adPlacement load succeed")
                    }
                }
            })
        } else {
            listener.onFailed("$TAG not init")
        }
    }
}
