package com.velmero.walker.utils

import android.content.Context
import android.content.res.Resources

object CommonUtils {

    /**
     * Walking time for a step count, split into hours and minutes.
     */
    class WalkTime(val hour: Int, val min: Int)

    /**
     * Width of the screen in px. Without a context the system display metrics are used.
     */
    fun screenWidth(context: Context?): Int {
        return (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels
    }

    fun dp2px(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun px2dp(px: Int): Float {
        return px / Resources.getSystem().displayMetrics.density
    }

    // Plain walking figures: a step is 0.6 m and burns 0.04 kcal, and 100 steps take a minute.

    /**
     * Kilometres walked: 1000 steps give 0.6.
     */
    fun getDistanceByStep(step: Int): Double {
        return step * 0.6 / 1000
    }

    /**
     * Kilocalories burned: 1000 steps give 40.
     */
    fun getCalorieByStep(step: Int): Double {
        return step * 0.04
    }

    /**
     * Time walked: 12500 steps give 2 hours 5 minutes.
     */
    fun getTimeByStep(step: Int): WalkTime {
        val minutes = step / 100
        return WalkTime(minutes / 60, minutes % 60)
    }
}
