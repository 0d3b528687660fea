/*
 * Builds absolute endpoint URLs by joining one base host to a fixed path for each server action.
 * Every path ends in "?", so callers append their own key=value pairs straight after the returned
 * string. The host is read once from the walker.legacy.host system property, with a default used
 * when it is not set. Only the verification-code getter adds the common parameters from
 * CommonNetParams itself; every other getter returns host plus path with nothing after the "?".
 */
package com.velmero.walker.net;

public class ConstantHost {

    /**
     * Read once when the class is initialized, since the field is static final; setting the
     * property later changes none of the URLs built afterwards.
     */
    private static final String CONSTANT_HOST = System.getProperty("walker.legacy.host", "http://prod.walker.example");

    /**
     * Trailing "?" lets parameters follow directly, e.g. host + /api/user/login? + token=... with
     * no separator added by the caller.
     */
    private static final String VER_CODE = "/api/message/sendV2?";

    private static final String USER_LOGIN = "/api/user/login?";

    private static final String TASK_LIST = "/api/task/list?";

    private static final String SIGN_TASK_LIST = "/api/task/get-sign-task-list?";

    private static final String ACTIVE_COIN_LIST = "/api/task/get-active-coin-list?";

    private static final String USER_INFO_URL = "/api/userinfo?";

    private static final String COINS_CASH_RATE = "/api/user/coins?";

    private static final String SIGN_TASK_CREATE = "/api/sign/create?";

    private static final String RELASE_HOST = "http://prod.walker.example";

    private static final String DEBUG = "http://dev.walker.example";

    private static final String WEIXIN_LOGIN_URL = "/api/auth/weixin?";

    private static final String EXERCISE_TASK_LIST = "/api/task/sport-list?";

    private static final String SEND_INVITER_CODE = "/api/send-inviter-code?";


    private static final String BIND_PHONE_URL = "/api/user/bound-phone?";

    private static final String BIND_WEIXIN_URL = "/api/user/bound-weixin?";

    private static final String GET_SHARE_URL = "/api/user/share?";

    private static final String TASK_FETCH_COIN = "/api/task/fetch-coin?";

    private static final String TASK_DONE_URL = "/api/task/done?";

    private static final String CASH_CONFIG_URL = "/api/cash-config?";

    private static final String USER_CASH_GET_URL = "/api/pay?";

    private static final String USER_CASH_RECORD_URL = "/api/pay/history?";
    /**
     * 获取验证码
     *  /api/message/sendV2
     */
    public static String getVertifacatCodeHost() {
        String result = CONSTANT_HOST + VER_CODE + CommonNetParams.getCommonParams();
        return result;
    }

    public static String getUserLoginUrl() {
        // Nothing follows the "?"; the caller supplies every parameter, including any of the
        // common ones it needs.
        String result = CONSTANT_HOST + USER_LOGIN;
        return result;
    }

    public static String getTaskListUrl() {
        String result = CONSTANT_HOST + TASK_LIST;
        return result;
    }

    public static String getExerciseTaskList() {
        String result = CONSTANT_HOST + EXERCISE_TASK_LIST;
        return result;
    }


    public static String getSignTaskListUrl() {
        String result = CONSTANT_HOST + SIGN_TASK_LIST;
        return result;
    }

    /**
     * 继续领取的任务id
     */
    public static String getActiveCoinListUrl() {
        String result = CONSTANT_HOST + ACTIVE_COIN_LIST;
        return result;
    }

    public static String getUserInfoUrl() {
        String result = CONSTANT_HOST + USER_INFO_URL;
        return result;
    }

    public static String getCoinsCashRate() {
        String result = CONSTANT_HOST + COINS_CASH_RATE;
        return result;
    }

    public static String getSignTaskCreate() {
        String result = CONSTANT_HOST + SIGN_TASK_CREATE;
        return result;
    }

    public static String getWeixinLoginUrl () {
        // Same pattern as the other getters: a new string on each call, never cached.
        String result = CONSTANT_HOST + WEIXIN_LOGIN_URL;
        return result;
    }

    public static String getSendInviterCode () {
        String result = CONSTANT_HOST + SEND_INVITER_CODE;
        return result;
    }

    public static String getBindPhoneUrl() {
        String result = CONSTANT_HOST + BIND_PHONE_URL;
        return result;
    }


    public static String getBindWeixinUrl() {
        String result = CONSTANT_HOST + BIND_WEIXIN_URL;
        return result;
    }


    public static String getGetShareUrl() {
        String result = CONSTANT_HOST + GET_SHARE_URL;
        return result;
    }

    public static String getTaskFetchCoin() {
        String result = CONSTANT_HOST + TASK_FETCH_COIN;
        return result;
    }

    public static String getTaskDoneUrl () {
        String result = CONSTANT_HOST + TASK_DONE_URL;
        return result;
    }

    /**
     * 获取提现的配置
     */
    public static String getCashConfigUrl () {
        String result = CONSTANT_HOST + CASH_CONFIG_URL;
        return result;
    }

    /**
     * 提现请求
     */
    public static String getUserCashGetUrl () {
        // Host plus /api/pay? only; the amount and any other fields come from the caller.
        String result = CONSTANT_HOST + USER_CASH_GET_URL;
        return result;
    }

    /**
     * 获取提现历史记录
     */
    public static String getUserCashRecordUrl(){
        // As with each getter except the verification-code one, the common parameters are not
        // appended here.
        String result = CONSTANT_HOST + USER_CASH_RECORD_URL;
        return result;
    }

}
