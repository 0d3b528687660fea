/*
 * Handles a caught throwable by printing its stack trace, nothing more.
 */
package com.prinotec.cnadunion.utils

fun Throwable.reportException() {
    printStackTrace()
}
