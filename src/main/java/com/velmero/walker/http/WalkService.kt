/*
 * Retrofit interface declaring the backend endpoints for login, tasks, coins, sign-in, prizes,
 * cash config and payment. Every method returns a raw Call<ResponseBody>, so callers must execute
 * or enqueue the call and parse the body themselves. Many operations come in pairs with identical
 * parameters: one path for the account flow and one for the visitor-named method, usually under
 * /api/taskVisitor. Most list and info calls send the same version, channel_id and app_id triple,
 * either as form fields or as query parameters.
 */
package com.velmero.walker.http

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WalkService {
    @FormUrlEncoded
    @POST("/api/auth/weixin")
    fun weixinLogin(@Field("code") code: String): Call<ResponseBody>

    /**
     * Unlike the POST list calls, this GET puts version, channel_id and app_id in the query string
     * instead of a form body.
     */
    @GET("/api/task/stormPass")
    fun stormPassList(
        @Query("version") version: String,
        @Query("channel_id") channelId: String,
        @Query("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/list")
    fun getTaskList(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/list")
    fun getVisitorTaskList(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    /**
     * The name taskDown is kept as it stands. Int fields are written as decimal text, so task_id
     * 12 and task_type 3 give task_id=12&task_type=3 in the body.
     */
    @FormUrlEncoded
    @POST("/api/task/done")
    fun taskDown(
        @Field("is_sport") isSport: Int,
        @Field("task_id") taskId: Int,
        @Field("task_type") taskType: Int
    ): Call<ResponseBody>

    /**
     * Visitor counterpart of taskDown: the same three fields in the same order, posted to the
     * taskVisitor path.
     */
    @FormUrlEncoded
    @POST("/api/taskVisitor/done")
    fun taskVisitorDown(
        @Field("is_sport") isSport: Int,
        @Field("task_id") taskId: Int,
        @Field("task_type") taskType: Int
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/sport-list")
    fun getSportTaskList(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/sportList")
    fun getVisitorSportTaskList(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/get-active-coin-list")
    fun getActiveCoinList(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/getActiveCoinList")
    fun getVisitorActiveCoinList(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/getRedPackageCoinList")
    fun getFlyRedPackageCoinsInfo(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/getRedPackageCoinList")
    fun getVisitorFlyRedPackageCoinsInfo(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/user/coins")
    fun userCoins(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/userCoins")
    fun visitorCoins(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    /**
     * Plain GET with no parameters, under /api rather than /api/task.
     */
    @GET("/api/isRedPackageFetched")
    fun isRedPackageFetched(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/userinfo")
    fun userInfo(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/userinfo")
    fun visitorInfo(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    /**
     * All six fields are required Int parameters, and each is written into the form body on every
     * call. A caller with nothing to report for a field must still pass a number.
     */
    @FormUrlEncoded
    @POST("/api/task/fetch-coin")
    fun fetchCoin(
        @Field("task_id") taskId: Int,
        @Field("task_type") taskType: Int,
        @Field("is_double") isDouble: Int,
        @Field("position") position: Int,
        @Field("steps") steps: Int,
        @Field("sign_day") signDay: Int
    ): Call<ResponseBody>

    /**
     * Visitor counterpart of fetchCoin, with the same six fields in the same order.
     */
    @FormUrlEncoded
    @POST("/api/taskVisitor/fetchCoin")
    fun visitorFetchCoin(
        @Field("task_id") taskId: Int,
        @Field("task_type") taskType: Int,
        @Field("is_double") isDouble: Int,
        @Field("position") position: Int,
        @Field("steps") steps: Int,
        @Field("sign_day") signDay: Int
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/get-sign-task-list")
    fun getSignTaskList(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/getSignTaskList")
    fun getVisitorSignTaskList(
        @Field("version") version: String,
        @Field("channel_id") channelId: String,
        @Field("app_id") appId: String
    ): Call<ResponseBody>

    /**
     * The parameter order differs from fetchCoin: sign_day and is_double come before task_id and
     * task_type. Callers passing arguments by position must not reuse fetchCoin's order.
     */
    @FormUrlEncoded
    @POST("/api/sign/create")
    fun signIn(
        @Field("sign_day") signDay: Int,
        @Field("is_double") isDouble: Int,
        @Field("task_id") taskId: Int,
        @Field("task_type") taskType: Int
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/signCreate")
    fun visitorSignIn(
        @Field("sign_day") signDay: Int,
        @Field("is_double") isDouble: Int,
        @Field("task_id") taskId: Int,
        @Field("task_type") taskType: Int
    ): Call<ResponseBody>

    /**
     * Going by the paths, getVisitorPrizeList hits /api/task/prizeList, while getPrizeList below
     * hits prizeListByAuth. Neither prize list is under taskVisitor.
     */
    @GET("/api/task/prizeList")
    fun getVisitorPrizeList(
        @Query("version") version: String,
        @Query("channel_id") channelId: String,
        @Query("app_id") appId: String
    ): Call<ResponseBody>

    @GET("/api/task/prizeListByAuth")
    fun getPrizeList(
        @Query("version") version: String,
        @Query("channel_id") channelId: String,
        @Query("app_id") appId: String
    ): Call<ResponseBody>

    @GET("/api/task/prizeLamp")
    fun getPrizeLamp(): Call<ResponseBody>

    @POST("/api/task/fetchPrize")
    fun fetchVisitorPrize(): Call<ResponseBody>

    @POST("/api/task/fetchPrizeByAuth")
    fun fetchPrize(): Call<ResponseBody>

    @POST("/api/task/prizeWatchVideo")
    fun prizeWatchVideo(): Call<ResponseBody>

    /**
     * As with the prize calls, the ByAuth method takes the non-visitor path, and the plain name
     * takes the taskVisitor path.
     */
    @POST("/api/cash-config")
    fun getCashConfigV2ByAuth(): Call<ResponseBody>

    @POST("/api/taskVisitor/cashConfig")
    fun getCashConfigV2(): Call<ResponseBody>

    /**
     * payment is sent as a single string form field; its content is built entirely by the caller.
     */
    @FormUrlEncoded
    @POST("/api/pay")
    fun pay(@Field("payment") payment: String): Call<ResponseBody>
}
