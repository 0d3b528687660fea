/*
 * Builds one shared Retrofit instance whose OkHttp client adds the same set of app and device
 * fields to every request before it is sent. The first call to getRetrofit builds the client and
 * stores it in localRetrofit, and later calls return that stored instance. The interceptor
 * rebuilds each request: POST form fields, or query parameters for any other method, get the
 * common fields first and the request's own fields after them. Callbacks are posted to the main
 * looper.
 */
package com.prinotec.cnadunion.utils

import android.os.Build

import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnframework.HBApplication

import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit

object RequestManager {

    const val REQUEST_SUCCESS_CODE = 0

    private const val DEFAULT_TIMEOUT = 60L

    private var localRetrofit: Retrofit? = null

    /**
     * Worked out once, when the object is first touched; as a var it can be replaced later, and
     * the interceptor reads it on each request.
     */
    var deviceId: String = DeviceIdUtil.createDeviceId(HBApplication.context)

    fun getRetrofit(): Retrofit {
        // The host can be set through the walker.ad.host system property; if that is unset,
        // HBAdConfigManager.debug picks between the debug and production hosts.
        return localRetrofit ?: Retrofit.Builder()
            .baseUrl(System.getProperty("walker.ad.host", if (HBAdConfigManager.debug) "http://ads_dev.service.example/api/" else "https://ads_prod.service.example/api/"))
            .client(OkHttpClient.Builder()
                .apply {
                    // 默认超时时间
                    connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    // Every common field is read again on each request, so changes to
                    // HBAdConfigManager or deviceId show up without building a new client.
                    addInterceptor(object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val request = chain.request()
                            return when (request.method()) {
                                "POST" -> {
                                    val formBuilder = FormBody.Builder()
                                        .addEncoded("app_id", HBAdConfigManager.appId)
                                        .addEncoded("device_id", deviceId)
                                        .addEncoded("imei", DeviceIdUtil.getIMEI(HBApplication.context))
                                        .addEncoded("imei_device_id", DeviceIdUtil.createImeiDeviceId(HBApplication.context))
                                        .addEncoded("channel_id", HBAdConfigManager.channelId)
                                        .addEncoded("version", HBAdConfigManager.versionName)
                                        .addEncoded("os", Build.VERSION.SDK_INT.toString())
                                    // The original fields are copied across still encoded, after
                                    // the common ones, so the common fields come first in the
                                    // body. Only a FormBody has its fields carried over.
                                    if (request.body() is FormBody) {
                                        with(request.body() as FormBody) {
                                            repeat(size()) {
                                                formBuilder.addEncoded(encodedName(it), encodedValue(it))
                                            }
                                        }
                                    }
                                    // The rebuilt request is always sent as a POST with the new
                                    // form body in place of the old one.
                                    request.newBuilder().post(formBuilder.build())
                                }
                                else -> {
                                    // query(null) clears the query so that the common parameters
                                    // come first; the original ones are added back afterwards. For
                                    // example, ?page=2 becomes ?app_id=…&…&os=…&page=2.
                                    val urlBuilder = request.url().newBuilder().query(null)
                                        .addQueryParameter("app_id", HBAdConfigManager.appId)
                                        .addQueryParameter("device_id", deviceId)
                                        .addQueryParameter("imei", DeviceIdUtil.getIMEI(HBApplication.context))
                                        .addQueryParameter("imei_device_id", DeviceIdUtil.createImeiDeviceId(HBApplication.context))
                                        .addQueryParameter("channel_id", HBAdConfigManager.channelId)
                                        .addQueryParameter("version", HBAdConfigManager.versionName)
                                        .addQueryParameter("os", Build.VERSION.SDK_INT.toString())
                                    // Each value of a repeated name is added back, so ?id=1&id=2
                                    // keeps both values, in order.
                                    with(request.url()) {
                                        queryParameterNames().forEach { name ->
                                            queryParameterValues(name).forEach { urlBuilder.addQueryParameter(name, it) }
                                        }
                                    }
                                    // Only the URL changes, so the method, headers and body of the
                                    // request are kept.
                                    request.newBuilder().url(urlBuilder.build())
                                }
                            }.build().let { chain.proceed(it) }
                        }
                    })
                }
                .build())
            // Answers are handled on the main thread, as Retrofit does by itself on Android.
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .build().also {
                // Stored here so that later calls return this instance instead of building a new
                // one.
                localRetrofit = it
            }
    }
}
