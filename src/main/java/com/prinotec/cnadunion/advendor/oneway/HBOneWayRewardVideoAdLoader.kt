package com.prinotec.cnadunion.advendor.oneway

import android.content.Context
import android.util.Log

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd

class HBOneWayRewardVideoAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBRewardVideoAd>(
        context,
        adPlacement,
        adInfo
    ) {

    private companion object {
        const val TAG = "HBOneWayRewardVideoAdLoader"
        /**
         * Shared by all loader instances and keyed by adId, so a later load with the same adId
         * replaces the earlier listener.
         */
        val loadListeners: MutableMap<String, HBAdLoadListener<HBRewardVideoAd>> = mutableMapOf()
    }


    override fun loadAd(listener: HBAdLoadListener<HBRewardVideoAd>, adParams: HBAdParams?) {
        Log.d(TAG, "$adPlacement start loading ad")
        loadListeners[adInfo.adId] = listener
        // The SDK is never initialised here, so every load fails immediately
        Log.d(TAG, "$adPlacement not init")
        // The listener is taken back out of the map, so whichever one is registered for this adId
        // at this point gets the failure and none stays behind.
        loadListeners.remove(adInfo.adId)?.onFailed("$adPlacement not init")
    }
}
