/*
 * A Retrofit callback base that reads the raw body, logs it with the request name, and calls
 * onResponseSucceed with the JSON "data" value. It does so only when the HTTP call succeeded and
 * "code" equals RequestManager.REQUEST_SUCCESS_CODE. Every other outcome ends in a log line or an
 * exception report.
 */
package com.prinotec.cnadunion.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback implements Callback<ResponseBody> {

    private final String requestName;

    public BaseCallback(String requestName) {
        this.requestName = requestName;
    }

    abstract public void onResponseSucceed(Object data);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String body;
        try {
            // The body can be consumed only once, so it is read into a string here; a null body or
            // a read error becomes "".
            body = response.body() == null ? "" : response.body().string();
            body = TextUtils.isEmpty(body) ? "" : body;
        } catch (IOException e) {
            body = "";
            e.printStackTrace();
        }
        Log.d("BaseCallback", requestName + " response.code() : " + response.code() + " \n response.message() : " + response.message() + " \n response.body()?.string() : " + body);
        // Non-2xx responses and empty bodies return without calling the subclass.
        if (!response.isSuccessful() || body.length() <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing or non-numeric "code" falls back to -1 and is compared like any other
            // code.
            int code = jsonObject.optInt("code", -1);
            if (code != RequestManager.REQUEST_SUCCESS_CODE) { // 不成功
                return;
            }
            Object data = jsonObject.opt("data");
            // opt returns null only for an absent key; a JSON null literal arrives as
            // JSONObject.NULL and is passed on.
            if (data == null) {
                return;
            }
            onResponseSucceed(data);
        } catch (Exception e) {
            // Catches both JSON parse errors and exceptions thrown inside onResponseSucceed.
            ExtensionsKt.reportException(e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.d("BaseCallback", requestName + " error code: " + t.getMessage());
    }
}
