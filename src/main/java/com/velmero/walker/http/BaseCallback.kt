/*
 * Turns Retrofit raw-body callbacks into a JSON envelope: onResponse reads the body, parses code,
 * msg and data into ResultData and passes it to onResponseSucceed. A failed status, empty body,
 * parse error or network failure goes to onResponseFailed, which subclasses may override and which
 * does nothing by default.
 */
package com.velmero.walker.http

import android.text.TextUtils
import android.util.Log
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseCallback : Callback<ResponseBody> {

    final override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The body can be read only once, and a null body leaves str null, which goes to
        // onResponseFailed.
        val str = response.body()?.string()
        if (response.isSuccessful && !str.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(str)
                val code = jsonObject.optInt("code", -1)
                val desc = jsonObject.optString("msg", "出错了（＞﹏＜）")
                val dataStr = jsonObject.optString("data")
                // "data" becomes a JSONObject or JSONArray when it looks like one, otherwise ""
                val dataObject: Any = if (TextUtils.isEmpty(dataStr)) ""
                else if (dataStr.startsWith("{")) JSONObject(dataStr)
                else if (dataStr.startsWith("[")) JSONArray(dataStr)
                else ""
                onResponseSucceed(ResultData(code, desc, dataObject))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponseFailed()
            }
        } else{
            onResponseFailed()
        }

    }

    @Throws(JSONException::class)
    abstract fun onResponseSucceed(resultData: ResultData)

    open fun onResponseFailed() {

    }


    final override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
        onResponseFailed()

        Log.d("onFailure", throwable.message.toString())
    }


    // Logs the message in chunks of at most 2000 characters
    private fun print(str: String) {
        var msg = str
        val deviation = 2000
        // For example, a 4500-character message is logged as 2000, 2000, then 500 characters.
        while (msg.length > deviation) {
            Log.d("HttpLogging", msg.substring(0, deviation))
            msg = msg.substring(deviation)
        }
        Log.d("HttpLogging", msg)
    }


}
