package com.velmero.walker.common.ad

/**
 * Result of showing an ad through AdHelper.
 */
interface AdCallback {
    fun showed()

    fun failed()
}
