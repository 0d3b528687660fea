package com.velmero.walker.net;

public class ConstantHost {

    private static final String CONSTANT_HOST = "http://prod.walker.example";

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
     * The server, read on every URL so the "walker.legacy.host" setting can point it elsewhere.
     */
    private static String getHost() {
        return System.getProperty("walker.legacy.host", CONSTANT_HOST);
    }
    /**
     * 获取验证码
     *  /api/message/sendV2
     */
    public static String getVertifacatCodeHost() {
        String result = getHost() + VER_CODE + CommonNetParams.getCommonParams();
        return result;
    }

    public static String getUserLoginUrl() {
        String result = getHost() + USER_LOGIN;
        return result;
    }

    public static String getTaskListUrl() {
        String result = getHost() + TASK_LIST;
        return result;
    }

    public static String getExerciseTaskList() {
        String result = getHost() + EXERCISE_TASK_LIST;
        return result;
    }


    public static String getSignTaskListUrl() {
        String result = getHost() + SIGN_TASK_LIST;
        return result;
    }

    /**
     * 继续领取的任务id
     */
    public static String getActiveCoinListUrl() {
        String result = getHost() + ACTIVE_COIN_LIST;
        return result;
    }

    public static String getUserInfoUrl() {
        String result = getHost() + USER_INFO_URL;
        return result;
    }

    public static String getCoinsCashRate() {
        String result = getHost() + COINS_CASH_RATE;
        return result;
    }

    public static String getSignTaskCreate() {
        String result = getHost() + SIGN_TASK_CREATE;
        return result;
    }

    public static String getWeixinLoginUrl () {
        String result = getHost() + WEIXIN_LOGIN_URL;
        return result;
    }

    public static String getSendInviterCode () {
        String result = getHost() + SEND_INVITER_CODE;
        return result;
    }

    public static String getBindPhoneUrl() {
        String result = getHost() + BIND_PHONE_URL;
        return result;
    }


    public static String getBindWeixinUrl() {
        String result = getHost() + BIND_WEIXIN_URL;
        return result;
    }


    public static String getGetShareUrl() {
        String result = getHost() + GET_SHARE_URL;
        return result;
    }

    public static String getTaskFetchCoin() {
        String result = getHost() + TASK_FETCH_COIN;
        return result;
    }

    public static String getTaskDoneUrl () {
        String result = getHost() + TASK_DONE_URL;
        return result;
    }

    /**
     * 获取提现的配置
     */
    public static String getCashConfigUrl () {
        String result = getHost() + CASH_CONFIG_URL;
        return result;
    }

    /**
     * 提现请求
     */
    public static String getUserCashGetUrl () {
        String result = getHost() + USER_CASH_GET_URL;
        return result;
    }

    /**
     * 获取提现历史记录
     */
    public static String getUserCashRecordUrl(){
        String result = getHost() + USER_CASH_RECORD_URL;
        return result;
    }

}
