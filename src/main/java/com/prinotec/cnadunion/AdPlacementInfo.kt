/*
 * Gson-mapped placement config: its id, type, a parallel flag stored as an Int, and its list of
 * AdInfo entries.
 */
package com.prinotec.cnadunion

import com.google.gson.annotations.SerializedName

data class AdPlacementInfo(
    // 广告位id
    @SerializedName("ad_placement_id") val adPlacementId: Int,
    // 广告位类型
    @SerializedName("ad_placement_type") val adPlacementType: Int,
    // 是否并发
    @SerializedName("ad_parallel_enable") val adParallelEnable: Int,
    // 供应商广告列表
    @SerializedName("ad_list") val adInfoList: List<AdInfo>
)
