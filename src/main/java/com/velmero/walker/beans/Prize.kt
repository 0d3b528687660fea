package com.velmero.walker.beans

/**
 * The lucky draw: phone fragments collected, draws left, seconds until the next draw, and its
 * prize slots.
 */
class Prize {
    var fragment: String = "0"
    var lotteryCount = 0
    var seconds = 0

    inner class PrizeList {
        var taskId = 0
        var taskType = 0
        var type = 0
        var position = 0
        var coins = 0
        var fragment: String? = null
    }
}
