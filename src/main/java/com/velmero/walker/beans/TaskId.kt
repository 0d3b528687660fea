package com.velmero.walker.beans

/**
 * Task ids as the server sends them ("task_id", "taskId" or "id"). 10 to 26 are the ids of the
 * older app (constant/TaskParm, the task list; 26 is the watch-video task of the earn page).
 * UNKNOWN stands for an id missing from the answer.
 */
enum class TaskId(val value: Int) {
    UNKNOWN(0),
    BIND_PHONE(10),
    RANDOM_COINS(11),
    STEP_EXCHANGE_COINS(12),
    SIGN_IN(13),
    NEWER_RED_PACKAGE(15),
    SHARE_FRIEND(16),
    BIND_WEIXIN(18),
    INPUT_INVITE_CODE(23),
    INVITE_FRIEND(24),
    WATCH_VIDEO_AD(26),
    MUSIC(27),
    LUCK_DRAW(28),
    BREAKTHROUGH(29),
    FLY_RED_PACKAGE(30),
    SPORT_WALK(31),
    SPORT_RUN(32)
}
