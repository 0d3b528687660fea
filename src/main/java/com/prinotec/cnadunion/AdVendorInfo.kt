/*
 * Gson-mapped vendor record holding only the app_id key.
 */
package com.prinotec.cnadunion

import com.google.gson.annotations.SerializedName

data class AdVendorInfo(
    // 供应商在广告平台上的应用id
    @SerializedName("app_id") val appId: String
)
