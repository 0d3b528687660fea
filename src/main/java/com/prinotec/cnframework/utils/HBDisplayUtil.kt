package com.prinotec.cnframework.utils

import android.content.Context

object HBDisplayUtil {
    /**
     * Screen width in pixels.
     */
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Screen height in pixels as the display metrics give it, which leaves out the navigation bar.
     */
    fun screenWithOutNavigationBarHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
