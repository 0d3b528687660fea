package com.prinotec.cnadunion

/**
 * Told when a fetched config switches ads from disabled to enabled.
 */
interface AdStatusListener {
    fun onAdEnabled()
}
