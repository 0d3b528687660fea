package com.prinotec.cnadunion.utils

/**
 * Sends ad view and click reports to the ad server. Fire and forget: the answer is only logged.
 */
object ReportRequestHelper {
    private val reportRequest: ReportRequest
        get() = RequestManager.getRetrofit().create(ReportRequest::class.java)

    fun reportAdViewed(adPlacementId: Int, adId: String, adVendorType: Int, adPlacementType: Int) {
        reportRequest.reportAdViewed(adPlacementId, adId, adVendorType, adPlacementType)
            .enqueue(object : BaseCallback("reportAdViewed") {
                override fun onResponseSucceed(data: Any) {}
            })
    }

    fun reportAdClicked(adPlacementId: Int, adId: String, adVendorType: Int, adPlacementType: Int) {
        reportRequest.reportAdClicked(adPlacementId, adId, adVendorType, adPlacementType)
            .enqueue(object : BaseCallback("reportAdClicked") {
                override fun onResponseSucceed(data: Any) {}
            })
    }
}
