/*
 * Holds the preferences file name and the storage key prefixes. It builds per-day keys by
 * appending today's date, so step counts and step exchanges get a fresh key each calendar day.
 */
package com.velmero.walker.constant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConstanParam {
    public static final String BUBAOBAO_SHAREPREFERENCE = "bubaobao";
    public static final String WEIXIN_APP_ID ="YOUR_WEIXIN_APP_ID";
    public static final String NEW_USER_KEY = "is_a_new_user"; //判断是否是新用户的key
    public static final String STEP_EXCHANGE_KEY = "step_exchange_";//步数兑换金币的key
    public static final String STEP_KEY = "step_";//步数的key
    public static String getNewUserKey(){
        return NEW_USER_KEY;
    }
    public static String getStepKey(){
        return STEP_KEY + getDateString();
    }
    public static String getStepExchangeKey(){
        return STEP_EXCHANGE_KEY + getDateString();
    }
    /**
     * Uses the yyyy-MM-dd pattern in the default time zone, so getStepKey yields "step_" followed
     * by a zero-padded year-month-day string.
     */
    public static String getDateString(){
        Date nowData = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(nowData);
    }
}
