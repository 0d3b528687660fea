package com.velmero.walker.beans

/**
 * The sign-in days: today's day number and the days signed so far.
 */
class SignTask {
    var currentDay = 0
    var signDays = 0

    inner class SignInfo {
        var coins = 0
        var isDouble = 0
        var isSign = 0
        var signDay = 0
        var taskId = 0
        var taskType = 0
    }
}
