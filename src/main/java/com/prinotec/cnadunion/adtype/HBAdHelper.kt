/*
 * Keeps a pool of loaded ads for one placement type and fills it by walking the configured vendor
 * AdInfos until one yields a loader. preloadAd starts chains with no listener: in parallel mode
 * there is one chain per vendor, and in serial mode one chain runs through all vendors. loadAd
 * first hands out a pooled ad. Failing that, it registers its listener in loadingAdListeners and
 * starts its own chain. loopLoad picks the next vendor and recurses on loader failure over the
 * same queues. A finished ad goes to the chain's waiting listener, else the oldest waiting one,
 * else the pool, so preloads can satisfy pending loadAd calls.
 */
package com.prinotec.cnadunion.adtype

import android.content.Context
import android.util.Log
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.AdVenderType
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.getAdVenderTypeName
import com.prinotec.cnadunion.advendor.oneway.HBOneWayAdHelper
import com.prinotec.cnadunion.advendor.qq.HBQQAdHelper
import com.prinotec.cnadunion.advendor.tt.HBTTAdHelper
import com.prinotec.cnadunion.utils.reportException
import java.util.LinkedList

/**
 * One instance serves a single AdPlacementType, and every config lookup uses its typeId.
 */
class HBAdHelper<T : HBBaseAd>(private val adPlacementType: AdPlacementType) {
    companion object {
        private const val TAG = "HBAdHelper"
    }

    private val adPool = HBAdPool<T>()
    /**
     * The waiting loadAd listeners per placement, oldest first. Each one's own chain is still
     * running, so it gets exactly one callback.
     */
    private val loadingAdListeners = mutableMapOf<String, MutableList<HBAdLoadListener<T>>>()

    /**
     * A placement counts as enabled when the config lists at least one AdInfo for this type and
     * placement.
     */
    fun isAdPlacementEnable(adPlacement: String): Boolean {
        return HBAdConfigManager.getAdPlacementAdInfos(adPlacementType.typeId, adPlacement).isNotEmpty()
    }

    fun existValidAd(adPlacement: String): Boolean {
        return adPool.existValidAd(adPlacement)
    }

    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams?) {
        try {
            Log.d(TAG, "$adPlacement start preload ${adPlacementType.typeName} ad, adParams:$adParams")
            adPool.printAdInfo()
            val parallelAdInfos = HBAdConfigManager.getAdPlacementAdInfos(adPlacementType.typeId, adPlacement)
            if (HBAdConfigManager.isAdPlacementParallelEnable(adPlacement)) {
                Log.d(TAG, "$adPlacement start parallel preload")
                // Each vendor gets its own one-element queue, so each vendor is requested at once,
                // and a failure ends only that vendor's chain.
                parallelAdInfos.forEach { parallelAdInfo ->
                    if (adPool.existValidAd(adPlacement, parallelAdInfo.adVendorType)) {
                        Log.d(TAG, "$adPlacement preload exist valid ${parallelAdInfo.getAdVendorTypeName()} ${adPlacementType.typeName} ad, adParams:$adParams")
                        return@forEach
                    }
                    Log.d(TAG, "$adPlacement start preload ${parallelAdInfo.getAdVendorTypeName()} ${adPlacementType.typeName} ad, adParams:$adParams")
                    val adInfoQueue = LinkedList<AdInfo>().apply {
                        add(parallelAdInfo)
                    }
                    loopLoad(context, adPlacement, adInfoQueue, adParams, LinkedList(), true)
                }
            } else {
                Log.d(TAG, "$adPlacement start serial preload")
                // Serial mode skips loading entirely when any vendor already has a valid pooled ad
                // for the placement.
                if (adPool.existValidAd(adPlacement)) {
                    Log.d(TAG, "$adPlacement preload exist valid ad, adParams:$adParams")
                } else {
                    // The LinkedList copy lets loopLoad poll entries without touching the list
                    // returned by the config.
                    loopLoad(context, adPlacement, LinkedList(parallelAdInfos), adParams, LinkedList(), true)
                }
            }
        } catch (e: Exception) {
            e.reportException()
        }
    }

    fun loadAd(context: Context, adPlacement: String, listener: HBAdLoadListener<T>, adParams: HBAdParams?) {
        try {
            Log.d(TAG, "$adPlacement start load ${adPlacementType.typeName} ad, adParams:$adParams")
            // Holds ads popped from the pool whose vendor is still inside its request interval;
            // they are a fallback and are put back afterwards.
            val poppedAds = mutableListOf<T>()
            while (adPool.existValidAd(adPlacement)) {
                Log.d(TAG, "$adPlacement start check adPool")
                adPool.printAdInfo()
                val popAd = adPool.popAd<T>(adPlacement) ?: break
                // Compares by reference; an ad bound to another activity is neither returned nor
                // put back.
                if (popAd.needAttachedActivity() && popAd.getAttachedActivity() !== context) {
                    Log.d(TAG, "$adPlacement adPool ad attachedActivity not good")
                    continue
                }
                // An unknown vendor reports 0, so its interval check passes for any realistic
                // clock.
                val lastShowAdTime = when (popAd.adInfo.adVendorType) {
                    AdVenderType.TT.typeId -> HBTTAdHelper.getLastShowAdTime(adPlacement)
                    AdVenderType.QQ.typeId -> HBQQAdHelper.getLastShowAdTime(adPlacement)
                    AdVenderType.ONEWAY.typeId -> HBOneWayAdHelper.getLastShowAdTime(adPlacement)
                    else -> 0L
                }
                // The interval is in seconds. For example, with an interval of 30 and a last show
                // 20000 ms ago, 20000 > 30000 is false, so the ad is set aside.
                if (System.currentTimeMillis() - lastShowAdTime > popAd.adInfo.adRequestInterval * 1000) {
                    Log.d(TAG, "$adPlacement use a preloaded ${adPlacementType.typeName} ad, adInfo:${popAd.adInfo}, adParams:$adParams")
                    listener.onSucceed(popAd)
                    // Interval-limited ads popped earlier go back to the pool before returning.
                    poppedAds.forEach {
                        adPool.addAd(it)
                    }
                    return
                } else {
                    Log.d(TAG, "$adPlacement adPool adRequestInterval not satisfy, continue")
                }
                poppedAds.add(popAd)
            }
            // If every valid ad was interval-limited, the first one popped is used anyway, so the
            // interval only sets a preference here.
            if (poppedAds.isNotEmpty()) {
                Log.d(TAG, "$adPlacement adPool adRequestInterval not satisfy, but use poppedAds")
                listener.onSucceed(poppedAds.removeAt(0))
                poppedAds.forEach {
                    adPool.addAd(it)
                }
                return
            }
            // The listener must be registered before loopLoad, because its callbacks find the
            // listener only through this map; otherwise an ad could be pooled instead.
            loadingAdListeners.getOrPut(adPlacement) { mutableListOf() }.add(listener)
            loopLoad(context, adPlacement, LinkedList(HBAdConfigManager.getAdPlacementAdInfos(adPlacementType.typeId, adPlacement)), adParams, LinkedList(), false, listener)
        } catch (e: Exception) {
            e.reportException()
            // Using remove means a later callback for this chain cannot reach the same listener
            // again.
            if (loadingAdListeners[adPlacement]?.remove(listener) == true) listener.onFailed(e.message ?: "exception")
        }
    }

    /**
     * Recursive calls from onFailed pass the same two queue objects, so a chain resumes where it
     * stopped, and each AdInfo is polled at most once from each queue.
     */
    fun loopLoad(context: Context, adPlacement: String, adInfoQueue: LinkedList<AdInfo>, adParams: HBAdParams?, limitedAdInfoQueue: LinkedList<AdInfo>, isPreload: Boolean, listener: HBAdLoadListener<T>? = null) {
        var adLoader: HBBaseAdLoader<T>? = null
        // A null loader means the vendor was deferred, is unknown, or its helper gave nothing
        // castable; the loop then moves on to the next AdInfo.
        while (adLoader == null) {
            // Vendors still inside their request interval are deferred and only used once adInfoQueue is exhausted
            var useLimitedAdInfo = false
            var adInfo = adInfoQueue.poll()
            Log.d(TAG, "loopLoad $adPlacement try to use adInfoQueue")
            if (adInfo == null) {
                adInfo = limitedAdInfoQueue.poll()
                useLimitedAdInfo = true
                Log.d(TAG, "loopLoad $adPlacement try to use limitedAdInfoQueue")
                if (adInfo == null) {
                    // Only a loadAd chain fails, and only its own listener if that still waits; a
                    // preload chain has no listener and fails no one.
                    if (listener != null && loadingAdListeners[adPlacement]?.remove(listener) == true) listener.onFailed("loopLoad $adPlacement end, adInfo == null")
                    return
                }
            }

            adLoader = when (adInfo.adVendorType) {
                AdVenderType.TT.typeId -> {
                    // For example, with queue [TT, QQ] and TT shown 10 s ago under a 30 s
                    // interval, TT is deferred and QQ is tried. If QQ fails, the main queue is
                    // empty, TT comes from limitedAdInfoQueue, and useLimitedAdInfo lets it load
                    // despite the interval.
                    if (System.currentTimeMillis() - HBTTAdHelper.getLastShowAdTime(adPlacement) > adInfo.adRequestInterval * 1000 || useLimitedAdInfo) {
                        Log.d(TAG, "loopLoad $adPlacement use tt ${adPlacementType.typeName} ad loader")
                        // If the cast yields null, this AdInfo is dropped and the loop continues.
                        HBTTAdHelper.getAdLoader(adPlacementType, context, adPlacement, adInfo) as? HBBaseAdLoader<T>
                    } else {
                        Log.d(TAG, "loopLoad $adPlacement try to use tt ${adPlacementType.typeName} ad loader, but adRequestInterval limited")
                        limitedAdInfoQueue.addLast(adInfo)
                        null
                    }
                }
                AdVenderType.QQ.typeId -> {
                    if (System.currentTimeMillis() - HBQQAdHelper.getLastShowAdTime(adPlacement) > adInfo.adRequestInterval * 1000 || useLimitedAdInfo) {
                        Log.d(TAG, "loopLoad $adPlacement use qq ${adPlacementType.typeName} ad loader")
                        HBQQAdHelper.getAdLoader(adPlacementType, context, adPlacement, adInfo) as? HBBaseAdLoader<T>
                    } else {
                        Log.d(TAG, "loopLoad $adPlacement try to use qq ${adPlacementType.typeName} ad loader, but adRequestInterval limited")
                        limitedAdInfoQueue.addLast(adInfo)
                        null
                    }
                }
                AdVenderType.ONEWAY.typeId -> {
                    if (System.currentTimeMillis() - HBOneWayAdHelper.getLastShowAdTime(adPlacement) > adInfo.adRequestInterval * 1000 || useLimitedAdInfo) {
                        Log.d(TAG, "loopLoad $adPlacement use oneway ${adPlacementType.typeName} ad loader")
                        HBOneWayAdHelper.getAdLoader(adPlacementType, context, adPlacement, adInfo) as? HBBaseAdLoader<T>
                    } else {
                        Log.d(TAG, "loopLoad $adPlacement try to use oneway ${adPlacementType.typeName} ad loader, but adRequestInterval limited")
                        limitedAdInfoQueue.addLast(adInfo)
                        null
                    }
                }
                else -> {
                    // An unknown vendor is dropped, not deferred, so it is never retried in this
                    // chain.
                    Log.d(TAG, "loopLoad $adPlacement adInfo.adVendorType not exist right loader")
                    null
                }
            }
        }

        // The loop leaves only with a non-null loader, so adLoader is smart-cast here.
        adLoader.loadAd(object : HBAdLoadListener<T> {
            override fun onSucceed(ad: T) {
                // The chain's own listener if it still waits, else the oldest waiting listener
                // gets the ad; with none waiting, it is pooled.
                val waiting = loadingAdListeners[adPlacement]
                // A listener may already have been served by another chain's ad. In that case
                // remove returns false, and this ad goes to the next waiting listener or to the
                // pool.
                val target = if (listener != null && waiting?.remove(listener) == true) listener else waiting?.removeFirstOrNull()
                if (target != null) {
                    target.onSucceed(ad)
                    Log.d(TAG, "loopLoad $adPlacement ${getAdVenderTypeName(adLoader.adInfo.adVendorType)} ${adPlacementType.typeName} ad success, callback listener")
                } else {
                    adPool.addAd(ad)
                    Log.d(TAG, "loopLoad $adPlacement ${getAdVenderTypeName(adLoader.adInfo.adVendorType)} ${adPlacementType.typeName} ad success, add to adPool")
                }
            }

            override fun onFailed(message: String) {
                Log.e(TAG, "loopLoad $adPlacement ${getAdVenderTypeName(adLoader.adInfo.adVendorType)} ${adPlacementType.typeName} ad failed, message:$message")
                // Both queues are empty, so the chain ends; only a still-waiting own listener is
                // failed.
                if (adInfoQueue.size <= 0 && limitedAdInfoQueue.size <= 0) {
                    if (listener != null && loadingAdListeners[adPlacement]?.remove(listener) == true) listener.onFailed("loopLoad $adPlacement ${getAdVenderTypeName(adLoader.adInfo.adVendorType)} ${adPlacementType.typeName} ad failed, message:$message, callback listener")
                } else {
                    // No recursion happens while entries remain, even for a preload chain.
                    loopLoad(context, adPlacement, adInfoQueue, adParams, limitedAdInfoQueue, isPreload, listener)
                }
            }
        }, adParams)
    }
}
