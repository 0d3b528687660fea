/*
 * Builds one shared Retrofit client and offers one method per backend call, each of which creates
 * the service interface and enqueues the caller's callback. Every outgoing request passes through
 * a single interceptor. It merges the common device parameters and a timestamp in seconds into the
 * form body or the query string, appends a sign computed natively over those parameters, and adds
 * a bearer token when logged in. Most calls choose between a logged-in endpoint and a visitor
 * endpoint by reading the login state at the moment of the call. Callbacks are delivered on the
 * main thread.
 */
package com.velmero.walker.http

import android.os.Build
import android.util.Log
import com.velmero.walker.WalkApplication
import com.velmero.walker.data.GlobalData
import com.velmero.walker.utils.DeviceIdUtil
import com.prinotec.cnframework.HBApplication
import com.prinotec.nativeutils.HBNativeUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class RequestManager {

    /**
     * The holder object delays creating the singleton until instance is first read, and the JVM
     * initializes it once.
     */
    private object RequestHolder {
        val holder = RequestManager()
    }

    companion object {
        @JvmField val instance: RequestManager = RequestHolder.holder
        fun getInstance() = instance
        private const val DEFAULT_TIMEOUT = 60L

        /**
         * Sent twice: inside the common parameters and as an explicit argument to the list
         * endpoints below.
         */
        private const val APP_ID = "7"
    }

    /**
     * Built during construction, before channelId and requestBaseParameter are assigned. This
     * works only because the interceptor reads requestBaseParameter when a request runs, not when
     * the client is built.
     */
    private var retrofit: Retrofit = generateRetrofit()
    val channelId = WalkApplication.instance.getChannel()

    private fun generateRetrofit(): Retrofit {
        val builder = OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        Interceptor {
            val source = it.request()
            // 公共参数加上时间戳，一起参与签名
            val parameters = HashMap(requestBaseParameter)
            // Whole seconds, truncated: 12,345 ms becomes "12".
            parameters["timestamp"] = (System.currentTimeMillis() / 1000).toString()
            val request = if (source.method() == "POST") {
                // post
                if (source.body() is MultipartBody) {
                    // 文件上传
                    val builder = MultipartBody.Builder()
                    builder.setType(MultipartBody.FORM)
                    // Only the first part of the caller's multipart body is carried over, so an
                    // upload must put its file there. The sign and the common parameters follow as
                    // plain form fields.
                    builder.addPart((source.body() as MultipartBody).part(0))
                    // The sign covers only the common parameters and the timestamp, not the
                    // uploaded part.
                    val sign = HBNativeUtils.getEncodeRequestString(parameters, HBApplication.context)
                    builder.addFormDataPart("sign", sign)
                    for ((key, value) in parameters) {
                        builder.addFormDataPart(key, value)
                    }
                    source.newBuilder().post(builder.build())
                } else {
                    // 参数提交
                    val builder = FormBody.Builder()
                    // Existing fields are copied already encoded, and then the common ones are
                    // appended. A POST body of any other type contributes no fields.
                    if (source.body() is FormBody) {
                        val bodyFormData = source.body() as FormBody
                        for (index in 0 until bodyFormData.size()) {
                            builder.addEncoded(bodyFormData.encodedName(index), bodyFormData.encodedValue(index))
                        }
                    }
                    for ((key, value) in parameters) {
                        // addEncoded sends names and values as given, with no further
                        // percent-encoding.
                        builder.addEncoded(key, value)
                    }
                    // Signed over the common parameters only, so the caller's own form fields are
                    // not part of the sign.
                    val sign = HBNativeUtils.getEncodeRequestString(parameters, HBApplication.context)
                    builder.addEncoded("sign", sign)
                    source.newBuilder().post(builder.build())
                }
            } else {
                // 其它请求方式，最可能为 Get
                // 公共参数追加到 url 的查询参数中
                val url = source.url()
                val builder = url.newBuilder()
                // Common parameters are appended after any query parameters the URL already has.
                for ((key, value) in parameters) {
                    builder.addQueryParameter(key, value)
                }
                // 对参数计算签名
                val sign = HBNativeUtils.getEncodeRequestString(parameters, HBApplication.context)
                builder.addQueryParameter("sign", sign)
                source.newBuilder().url(builder.build())
            }

            // The header is added to the request builder, so it is included when the builder is
            // built below.
            if (GlobalData.isLogin()) {
                val token = GlobalData.loginToken
                request.addHeader("Authorization", "Bearer $token").build()
            }
            it.proceed(request.build())
        }.apply {
            builder.addInterceptor(this)
        }
        // The host can be overridden with the walker.api.host system property and otherwise falls
        // back to the default URL. The executor posts every Retrofit callback to the main looper.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("walker.api.host", "https://api.example/"))
            .client(builder.build())
            // Answers are handled on the main thread, as Retrofit does by itself on Android.
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .build()
    }

    /**
     * Must stay declared after channelId, because property initializers run top to bottom and
     * would otherwise read channelId before it is assigned. The device ID and model are read once
     * for the lifetime of the singleton.
     */
    private val requestBaseParameter: Map<String, String> = mapOf(
        "app_id" to APP_ID,
        "os" to "${Build.VERSION.SDK_INT}",
        "version" to "6.0.3",
        "mobile_brand" to Build.MODEL,
        "channel_id" to channelId,
        "device_id" to DeviceIdUtil.getDeviceId(HBApplication.context)
    )

    // 日志过长时按 2000 字符分段输出
    fun print(content: String) {
        // Worked example: 4,500 characters are logged as 2,000, 2,000 and 500. Exactly 2,000 gives
        // one line, and an empty string still logs one empty line.
        var msg = content
        val partSize = 2000
        while (msg.length > partSize) {
            val str = msg.substring(0, partSize)
            msg = msg.substring(partSize)
            Log.d("HttpLogging", "$str")
        }
        Log.d("HttpLogging", "$msg")
    }

    /**
     * active coins task list
     */
    fun getActiveCoinList(callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            // Login state is read on every call, so logging out between two calls switches the
            // second one to the visitor endpoint. A new service proxy is created on each call. The
            // version string matches the "version" common parameter.
            retrofit.create(WalkService::class.java)?.getActiveCoinList("6.0.3", channelId, APP_ID)?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.getVisitorActiveCoinList("6.0.3", channelId, APP_ID)
                ?.enqueue(callback)
        }
    }

    /**
     * storm pass list
     */
    fun stormPassList(callback: BaseCallback) {
        retrofit.create(WalkService::class.java)?.stormPassList("6.0.3", channelId, APP_ID)
            ?.enqueue(callback)
    }

    /**
     * user coins
     */
    fun userCoins(callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.userCoins("6.0.3", channelId, APP_ID)?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.visitorCoins("6.0.3", channelId, APP_ID)?.enqueue(callback)
        }
    }

    /**
     * userinfo
     */
    fun userinfo(callback: BaseCallback) {
        // When logged out, nothing is sent and the callback is never invoked.
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.userInfo("6.0.3", channelId, APP_ID)?.enqueue(callback)
        }
    }

    /**
     * sign tasks
     */
    fun getSignTaskList(callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.getSignTaskList("6.0.3", channelId, APP_ID)?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.getVisitorSignTaskList("6.0.3", channelId, APP_ID)
                ?.enqueue(callback)
        }
    }

    /**
     * task list
     */
    fun getTaskList(callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.getTaskList("6.0.3", channelId, APP_ID)?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.getVisitorTaskList("6.0.3", channelId, APP_ID)?.enqueue(callback)
        }
    }

    /**
     * sport tasks
     */
    fun getSportTaskList(callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.getSportTaskList("6.0.3", channelId, APP_ID)?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.getVisitorSportTaskList("6.0.3", channelId, APP_ID)
                ?.enqueue(callback)
        }
    }

    /**
     * prize list
     */
    fun getPrizeList(callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.getPrizeList("6.0.3", channelId, APP_ID)?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.getVisitorPrizeList("6.0.3", channelId, APP_ID)?.enqueue(callback)
        }
    }

    /**
     * 微信登录
     */
    fun weixinLogin(code: String, callback: BaseCallback) {
        // The code is forwarded unchanged. The interceptor still adds the common parameters and
        // sign.
        retrofit.create(WalkService::class.java)?.weixinLogin(code)?.enqueue(callback)
    }

    /**
     * 拉取金币红包配置
     */
    fun getFlyRedPackageCoinsInfo(callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.getFlyRedPackageCoinsInfo("6.0.3", channelId, APP_ID)
                ?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.getVisitorFlyRedPackageCoinsInfo("6.0.3", channelId, APP_ID)
                ?.enqueue(callback)
        }
    }

    /**
     * coins
     */
    fun getCoins(
        taskId: Int, taskType: Int, isDouble: Int, position: Int, step: Int, signDay: Int, callback: BaseCallback
    ) {
        if (GlobalData.isLogin()) {
            // All six arguments are passed in the same order to both endpoints. Only the login
            // state decides which endpoint receives them.
            retrofit.create(WalkService::class.java)?.fetchCoin(taskId, taskType, isDouble, position, step, signDay)
                ?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)
                ?.visitorFetchCoin(taskId, taskType, isDouble, position, step, signDay)?.enqueue(callback)
        }
    }

    /**
     * signIn
     */
    fun signIn(signDay: Int, isDouble: Int, taskId: Int, taskType: Int, callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            // Note the argument order here: signDay and isDouble come before taskId and taskType.
            retrofit.create(WalkService::class.java)?.signIn(signDay, isDouble, taskId, taskType)?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.visitorSignIn(signDay, isDouble, taskId, taskType)
                ?.enqueue(callback)
        }
    }

    /**
     * taskDown
     */
    fun taskDown(isSport: Int, taskId: Int, taskType: Int, callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            // isSport is passed through unchanged, and the endpoint is chosen by login state
            // alone.
            retrofit.create(WalkService::class.java)?.taskDown(isSport, taskId, taskType)?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.taskVisitorDown(isSport, taskId, taskType)?.enqueue(callback)
        }
    }

    /**
     * fetch prize
     */
    fun fetchPrize(callback: BaseCallback) {
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.fetchPrize()?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.fetchVisitorPrize()?.enqueue(callback)
        }
    }

    /**
     * 完成观看抽奖视频
     */
    fun prizeWatchVideo(callback: BaseCallback) {
        // Same endpoint whatever the login state. The bearer header is still added when logged in.
        retrofit.create(WalkService::class.java)?.prizeWatchVideo()?.enqueue(callback)
    }

    /**
     * 获取中奖滚动信息
     */
    fun getPrizeLamp(callback: BaseCallback) {
        retrofit.create(WalkService::class.java)?.getPrizeLamp()?.enqueue(callback)
    }

    /**
     * 红包是否被领取
     */
    fun isRedPackageFetched(callback: BaseCallback) {
        retrofit.create(WalkService::class.java)?.isRedPackageFetched()?.enqueue(callback)
    }

    /**
     * 提现列表
     */
    fun getCashConfigV2(callback: BaseCallback) {
        // The logged-in and visitor variants here carry no version, channel or app arguments, only
        // the interceptor's common parameters.
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.getCashConfigV2ByAuth()?.enqueue(callback)
        } else {
            retrofit.create(WalkService::class.java)?.getCashConfigV2()?.enqueue(callback)
        }
    }

    /**
     * 提现
     */
    fun pay(payment: String, callback: BaseCallback) {
        // As with userinfo, a logged-out call sends nothing and the callback never fires.
        if (GlobalData.isLogin()) {
            retrofit.create(WalkService::class.java)?.pay(payment)?.enqueue(callback)
        }
    }

}
