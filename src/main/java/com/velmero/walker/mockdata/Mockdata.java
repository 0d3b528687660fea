/*
 * Holds two canned JSON responses as string constants. Each uses an envelope of a numeric code, a
 * message and a data array, here with code 0 and a success message. The values line up with
 * TaskParm: the task ids 10, 18, 23 and 24, the task type 6 and the random coin task id 11. Code
 * that matches tasks against those constants therefore finds matching entries in this data.
 */
package com.velmero.walker.mockdata;

public class Mockdata {
    /**
     * Five tasks, in order: bind a phone (id 10, type 1), share with friends (id 16, type 2, with
     * seconds 20), bind a WeChat account (id 18, type 1), enter a friend's invite code (id 23,
     * type 1) and invite friends (id 24, type 6). Coins are quoted strings here, and only id 24
     * adds inviter_user_num and upstream_coins. Status is 0 in every entry, is_double is 1 for ids
     * 16, 23 and 24, and count is 5, matching the array length.
     */
    public final static String taskList = "{\n" +
            "    \"code\": 0,\n" +
            "    \"msg\": \"调用成功\",\n" +
            "    \"data\": [\n" +
            "        {\n" +
            "            \"id\": 10,\n" +
            "            \"big_title\": \"绑定手机号\",\n" +
            "            \"small_title\": \"绑定后快速提现现金\",\n" +
            "            \"task_type\": 1,\n" +
            "            \"icon_url\": \"http://walker-images.example/upload/image/20191105/wMttfffrYK2grIgCZvYzpPy4MpUuBOsXmX8bNv3m.png\",\n" +
            "            \"status\": 0,\n" +
            "            \"coins\": \"100\",\n" +
            "            \"is_double\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 16,\n" +
            "            \"big_title\": \"分享好友拿金币\",\n" +
            "            \"small_title\": \"好友注册后再送2000金币\",\n" +
            "            \"task_type\": 2,\n" +
            "            \"icon_url\": \"http://walker-images.example/upload/image/20191105/3IP0GeLXjwTBIP1LyrlACjUvjgywXFuIsgc0RWvm.png\",\n" +
            "            \"status\": 0,\n" +
            "            \"coins\": \"20\",\n" +
            "            \"is_double\": 1,\n" +
            "            \"seconds\": 20\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 18,\n" +
            "            \"big_title\": \"绑定微信号\",\n" +
            "            \"small_title\": \"跟好友一起pk步数\",\n" +
            "            \"task_type\": 1,\n" +
            "            \"icon_url\": \"http://walker-images.example/upload/image/20191105/mKFlE3UuoyFcv7bDiij03b2EsA9maJOtb1PW5g8B.png\",\n" +
            "            \"status\": 0,\n" +
            "            \"coins\": \"100\",\n" +
            "            \"is_double\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 23,\n" +
            "            \"big_title\": \"输入好友邀请码\",\n" +
            "            \"small_title\": \"大家一起分金币\",\n" +
            "            \"task_type\": 1,\n" +
            "            \"icon_url\": \"http://walker-images.example/upload/image/20191105/uQfHPVNKeEtybLIZunnC3MD7WEqlVzplcemXnZvl.png\",\n" +
            "            \"status\": 0,\n" +
            "            \"coins\": \"50\",\n" +
            "            \"is_double\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 24,\n" +
            "            \"big_title\": \"邀请好友送金币\",\n" +
            "            \"small_title\": \"邀请一位送2000金币无上限\",\n" +
            "            \"task_type\": 6,\n" +
            "            \"icon_url\": \"http://walker-images.example/upload/image/20191106/96oq3126V7FMhzA3rzHlAPqFbCbsS6DPTrnOxMWI.png\",\n" +
            "            \"status\": 0,\n" +
            "            \"coins\": \"500\",\n" +
            "            \"inviter_user_num\": \"10\",\n" +
            "            \"upstream_coins\": \"2000\",\n" +
            "            \"is_double\": 1\n" +
            "        }\n" +
            "    ],\n" +
            "    \"count\": 5}";

    /**
     * Four entries, all for task id 11 with task_type 3, status 0 and is_double 1. They are listed
     * by position from 3 down to 0, with coins 40, 42, 40 and 38. Unlike the task list, coins are
     * bare numbers here, and count reads 0 while the array holds four items.
     */
    public final static String ACTIVE_COIN = "{\n" +
            "    \"code\": 0,\n" +
            "    \"msg\": \"调用成功\",\n" +
            "    \"data\": [\n" +
            "        {\n" +
            "            \"task_id\": 11,\n" +
            "            \"task_type\": 3,\n" +
            "            \"coins\": 40,\n" +
            "            \"position\": 3,\n" +
            "            \"status\": 0,\n" +
            "            \"is_double\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"task_id\": 11,\n" +
            "            \"task_type\": 3,\n" +
            "            \"coins\": 42,\n" +
            "            \"position\": 2,\n" +
            "            \"status\": 0,\n" +
            "            \"is_double\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"task_id\": 11,\n" +
            "            \"task_type\": 3,\n" +
            "            \"coins\": 40,\n" +
            "            \"position\": 1,\n" +
            "            \"status\": 0,\n" +
            "            \"is_double\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"task_id\": 11,\n" +
            "            \"task_type\": 3,\n" +
            "            \"coins\": 38,\n" +
            "            \"position\": 0,\n" +
            "            \"status\": 0,\n" +
            "            \"is_double\": 1\n" +
            "        }\n" +
            "    ],\n" +
            "    \"count\": 0\n" +
            "}";
}
