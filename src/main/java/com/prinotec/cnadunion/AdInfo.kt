/*
 * Gson-mapped record for one vendor ad inside a placement, with a lookup from its numeric vendor
 * type to a name. The two placement fields have no @SerializedName, so Gson matches them by their
 * Kotlin property names.
 */
package com.prinotec.cnadunion

import com.google.gson.annotations.SerializedName

data class AdInfo(
    // 广告id
    @SerializedName("ad_id") val adId: String,
    // 广告权重
    @SerializedName("ad_weight") val adSortWeight: Int,
    // 广告供应商类型
    @SerializedName("ad_vendor_type") val adVendorType: Int,
    // 广告过期时间
    @SerializedName("ad_expire_time") val adExpireTime: Int,
    // 请求间隔
    @SerializedName("ad_request_interval") val adRequestInterval: Int,
    // 广告id状态
    @SerializedName("status") val status: Int,
    // 广告位id
    var adPlacementId: Int,
    // 广告位类型
    var adPlacementType: Int
) {
    /**
     * Checks TT, QQ and ONEWAY in that order and returns the first matching typeName; any other id
     * gives unknown.
     */
    fun getAdVendorTypeName(): String {
        if (adVendorType == AdVenderType.TT.typeId) {
            return AdVenderType.TT.typeName
        } else if (adVendorType == AdVenderType.QQ.typeId) {
            return AdVenderType.QQ.typeName
        } else if (adVendorType == AdVenderType.ONEWAY.typeId) {
            return AdVenderType.ONEWAY.typeName
        }
        return "unknown"
    }
}
