/*
 * Lists task ids and task type codes as strings, for comparison against task records. The mock
 * task list uses the same values, for example id 24 with task_type 6 for inviting friends and id
 * 10 for binding a phone.
 */
package com.velmero.walker.constant;

public class TaskParm {
    public static final String BIND_PHONE_TASK_ID = "10";
    public static final String INVITE_FRIEND_TASK_ID = "24";
    public static final String INVITE_FRIEND_TASK_Type = "6";
    public static final String STEP_EXCHANGE_COIN_TASK_ID = "12";
    public static final String RANDOM_COIN_TASK_ID = "11";
    public static final String SIGN_TASK_ID = "13";
    public static final String BIND_WEIXIN_TASK_ID = "18";
    public static final String INPUT_FRIEND_INVITE_CODE = "23";
    public static final String STEP_EXCHANGE_COIN_TASK_TYPE = "4";
    public static final String NEW_PERSON_RED_PACKET_TASK_ID = "15";
    public static final String NEW_PERSON_RED_PACKET_TASK_TYPE = "7";
}
