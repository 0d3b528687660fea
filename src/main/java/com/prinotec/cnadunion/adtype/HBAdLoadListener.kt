/*
 * Result of loading an ad: the loaded T, or a message when loading fails.
 */
package com.prinotec.cnadunion.adtype

interface HBAdLoadListener<T> {
    fun onSucceed(result: T)

    fun onFailed(message: String)
}
