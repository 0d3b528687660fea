/*
 * Retrofit endpoints for ad reporting: views and clicks, screen paths, a start marker, an app list
 * fetch and app actions. Each returns an unconverted ResponseBody call, which suits BaseCallback's
 * own JSON parsing.
 */
package com.prinotec.cnadunion.utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ReportRequest {
    /**
     * Form-encoded POST identifying the placement, ad, vendor type and placement type of a viewed
     * ad; the click report below sends the same four fields.
     */
    @POST("/api/ads/reportView")
    @FormUrlEncoded
    Call<ResponseBody> reportAdViewed(@Field("ad_placement_id") int adPlacementId,
                                      @Field("ad_id") String adId,
                                      @Field("ad_vendor_type") int adVendorType,
                                      @Field("ad_placement_type") int adPlacementType);

    @POST("/api/ads/reportClick")
    @FormUrlEncoded
    Call<ResponseBody> reportAdClicked(@Field("ad_placement_id") int adPlacementId,
                                       @Field("ad_id") String adId,
                                       @Field("ad_vendor_type") int adVendorType,
                                       @Field("ad_placement_type") int adPlacementType);

    @POST("/api/ads/reportScreen")
    @FormUrlEncoded
    Call<ResponseBody> reportScreen(@Field("path") String path);

    @POST("/api/ads/startOver")
    @FormUrlEncoded
    Call<ResponseBody> reportStartOver(@Field("start") String start);

    /**
     * The only GET here, sent with no parameters.
     */
    @GET("/api/ads/getAdsActivedAppList")
    Call<ResponseBody> getMonitorApps();

    /**
     * Sends an integer action type with the package name as the "package" form field.
     */
    @POST("/api/ads/reportAppAction")
    @FormUrlEncoded
    Call<ResponseBody> reportAppAction(@Field("type") int type, @Field("package") String pkgName);
}
