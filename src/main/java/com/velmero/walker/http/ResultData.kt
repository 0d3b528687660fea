/*
 * Holds a response's numeric code, message and untyped data payload.
 */
package com.velmero.walker.http

data class ResultData(
    val code: Int, val msg: String, val data: Any
)
