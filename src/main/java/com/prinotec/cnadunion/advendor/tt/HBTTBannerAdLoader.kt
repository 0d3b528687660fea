/*
 * Requests one banner express ad from the ByteDance SDK per loadAd call and wraps the first result
 * in an HBTTBannerAd stamped with the load time. The AdSlot is built from adInfo.adId, the
 * optional adParams size and the device id, with a download popup chosen by
 * HBAdConfigManager.isConfirmAdsAlert. If the SDK is not initialized, createAdNative returns null
 * and the listener fails at once. Otherwise the outcome arrives later through the SDK callbacks.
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
import com.prinotec.cnadunion.adtype.banner.HBBannerAd
import com.prinotec.cnadunion.utils.RequestManager

class HBTTBannerAdLoader (context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBBannerAd>(context, adPlacement, adInfo) {
    companion object {
        const val TAG = "HBTTBannerAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBBannerAd>, adParams: HBAdParams?) {
        Log.d(TAG, "$adPlacement start loading ad")
        // With null adParams, width and height are both passed as 0f.
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)//是否支持DeepLink链接。
            .setAdCount(1)
            .setOrientation(TTAdConstant.VERTICAL)
            .setDownloadType(if (HBAdConfigManager.isConfirmAdsAlert) TTAdConstant.DOWNLOAD_TYPE_POPUP else TTAdConstant.DOWNLOAD_TYPE_NO_POPUP)
            .setExpressViewAcceptedSize(adParams?.adWidth ?: 0f, adParams?.adHeight ?: 0f)
            .setUserID(RequestManager.deviceId)//设置此次请求中用户的id
            .setImageAcceptedSize(600, 90)
            .build()

        // apply returns its non-null receiver, so the elvis branch runs only when createAdNative
        // returned null, meaning the SDK was never initialized.
        HBTTAdHelper.createAdNative(context)?.apply {
            this.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // A null or empty list fails. Otherwise only the first ad is used, in line
                    // with setAdCount(1).
                    if (ads == null || ads.isEmpty()) {
                        listener.onFailed("$TAG load ads == null || ads.isEmpty()")
                        Log.e(TAG, "$adPlacement load ads == null || ads.isEmpty()")
                    } else {
                        listener.onSucceed(
                            HBTTBannerAd(
                                adPlacement,
                                adInfo,
                                System.currentTimeMillis(),
                                ads.first()
                            )
                        )
                        Log.d(TAG, "$adPlacement load succeed")
                    }
                }

                // SDK errors are passed on as failures carrying the code and message.
                override fun onError(code: Int, message: String?) {
                    listener.onFailed("$TAG load failed code:$code, message:$message")
                    Log.e(TAG, "$adPlacement load failed code:$code, message:$message")
                }
            })
        } ?: listener.onFailed("$TAG not init")
    }

}
