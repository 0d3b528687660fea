/*
 * Holds the string codes compared against server replies: success, already logged in, outside
 * service hours.
 */
package com.velmero.walker.net;

public class ConstantHttpCode {

    /**
     * 标识请求成功
     */
    public static  String sucess = "0";

    /**
     * 用户已经登录
     */
    public static String hasLogIn = "1001";

    /**
     * 未在服务时间内
     */
    public static String notInService = "500";
}
