package com.velmero.walker.beans

/**
 * Task types as the server sends them ("task_type" or "taskType"). 1 to 7 are the types of the
 * older app: 3 is claimed with a bubble position, 4 with a step count.
 */
enum class TaskType(val value: Int) {
    UNKNOWN(0),
    NEWER_TASK(1),
    DAILY_TASK(2),
    RANDOM_COINS(3),
    STEP_EXCHANGE_COINS(4),
    SIGN_IN(5),
    INVITE_FRIEND(6),
    NEWER_RED_PAPER(7),
    BREAKTHROUGH(8),
    FLY_RED_PACKAGE(9),
    SPORT(10)
}
