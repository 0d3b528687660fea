/*
 * Builds the fixed query string of app id, device id, version and channel that some request URLs
 * carry.
 */
package com.velmero.walker.net;

import com.velmero.walker.util.DeviceIdUtil;

/**
 * 公共请求参数
 */
public class CommonNetParams {

    public static final String APP_ID = "app_id";
    public static final String APP_ID_VALUE = "1";

    public static final String DEVICE_ID = "device_id";

    public static final String VERSION = "version";
    public static final String VERSION_VALUE = "1.0.0";

    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_ID_VALUE = "1";
    public static String getCommonParams() {
        // DeviceIdUtil is read on each call and the values go in as they are, with no encoding
        // step; with device id abc the result is
        // app_id=1&device_id=abc&version=1.0.0&channel_id=1.
        String url = APP_ID + "=" + APP_ID_VALUE
                + "&" + DEVICE_ID + "=" + DeviceIdUtil.getmDeviceId()
                + "&" + VERSION + "=" +VERSION_VALUE
                + "&" + CHANNEL_ID + "=" + CHANNEL_ID_VALUE;

        return url;
    }

}
