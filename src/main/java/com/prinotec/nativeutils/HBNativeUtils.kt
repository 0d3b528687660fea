package com.prinotec.nativeutils

import android.content.Context
import java.security.MessageDigest

object HBNativeUtils {
    /**
     * Signs request parameters: the pairs sorted by key, joined as "k1=v1&k2=v2", then the
     * lowercase hex MD5 of that string in UTF-8. The same parameters always give the same sign.
     */
    fun getEncodeRequestString(params: Map<String, String>, context: Context): String {
        val content = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        val digest = MessageDigest.getInstance("MD5").digest(content.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
