package com.prinotec.cnadunion

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

interface AdConfigRequest {
    /**
     * Answers {"code":0,"msg":...,"data":{...}}, where data has the shape of the bundled
     * ad_config.json.
     */
    @GET("/api/ads/getAdConfig")
    fun getAdConfig(): Call<ResponseBody>
}
