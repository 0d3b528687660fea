/*
 * Shows whichever ad kind a Breakthrough names through the shared AdHelper. It acts as the
 * AdCallback itself and passes results on to the callback stored by the latest showAd call.
 * Because each call replaces the stored callback, results from an earlier ad go to the newest
 * caller.
 */
package com.velmero.walker.common.ad

import android.app.Activity
import com.velmero.walker.beans.Breakthrough
import com.velmero.walker.utils.ToastUtils
import com.prinotec.cnadunion.AdPlacementType

class BreakthroughAdHelper:AdCallback {

    var breakthrough: Breakthrough?=null
    var adCallback:AdCallback?=null
    companion object{
        val instance = BreakthroughAdHelperHolder.holder
    }

    fun showAd(breaktrough: Breakthrough,activity: Activity,adCallback: AdCallback){
        ToastUtils.showToast("加载中，请稍等")
        this.adCallback = adCallback
        this.breakthrough = breaktrough
        // An adType that matches neither type still shows the toast, but nothing is loaded and
        // adCallback is never called.
        if(breaktrough.adType == AdPlacementType.INTERSTITIAL.getTypeId()){
            AdHelper.instance.showInterstitialAd(activity,"",this)
        }else if(breaktrough.adType == AdPlacementType.REWARD_VIDEO.getTypeId()){
            AdHelper.instance.showRewardVideoAd(activity,"",this)
        }
    }

    override fun showed() {
        adCallback?.let {
            if(it!=null){
                it.showed()
            }
        }
    }

    override fun failed() {
        adCallback?.let {
            if(it!=null){
                it.failed()
            }
        }
    }
    private object BreakthroughAdHelperHolder{
        val holder = BreakthroughAdHelper()
    }
}
