package com.prinotec.cnadunion.adtype

import android.util.Log

/**
 * Loaded ads waiting to be shown, per placement, oldest first. An ad is valid while its age is
 * below its adExpireTime, which is in seconds like adRequestInterval.
 */
class HBAdPool<T : HBBaseAd> {
    companion object {
        private const val TAG = "HBAdPool"
    }

    private val adMap = mutableMapOf<String, MutableList<T>>()

    private fun isValid(ad: T): Boolean {
        return System.currentTimeMillis() - ad.loadedTime < ad.adInfo.adExpireTime * 1000L
    }

    fun existValidAd(adPlacement: String): Boolean {
        return adMap[adPlacement]?.any { isValid(it) } ?: false
    }

    fun existValidAd(adPlacement: String, adVendorType: Int): Boolean {
        return adMap[adPlacement]?.any { it.adInfo.adVendorType == adVendorType && isValid(it) } ?: false
    }

    fun addAd(ad: T) {
        adMap.getOrPut(ad.adPlacement) { mutableListOf() }.add(ad)
    }

    /**
     * Removes and returns the oldest valid ad of the placement. Expired ads met on the way are
     * dropped.
     */
    @Suppress("UNCHECKED_CAST")
    fun <R> popAd(adPlacement: String): R? {
        val ads = adMap[adPlacement] ?: return null
        while (ads.isNotEmpty()) {
            val ad = ads.removeAt(0)
            if (isValid(ad)) {
                return ad as R
            }
            Log.d(TAG, "$adPlacement drop expired ad, adInfo:${ad.adInfo}")
        }
        return null
    }

    fun printAdInfo() {
        val now = System.currentTimeMillis()
        adMap.forEach { (adPlacement, ads) ->
            Log.d(TAG, "$adPlacement ${ads.size} ad(s) in pool")
            ads.forEach {
                Log.d(TAG, "$adPlacement ${it.adInfo.getAdVendorTypeName()} ad, age:${now - it.loadedTime}ms, valid:${isValid(it)}, adInfo:${it.adInfo}")
            }
        }
    }
}
