package com.prinotec.cnadunion

/**
 * Ad vendors. typeId is the value of "ad_vendor_type" in the ad config and in the reports.
 */
enum class AdVenderType(val typeId: Int, val typeName: String) {
    TT(1, "tt"),
    QQ(2, "qq"),
    ONEWAY(3, "oneway")
}

/**
 * The vendor name for a vendor type id, or "unknown" for an id no vendor has.
 */
fun getAdVenderTypeName(adVendorType: Int): String {
    return AdVenderType.values().firstOrNull { it.typeId == adVendorType }?.typeName ?: "unknown"
}
