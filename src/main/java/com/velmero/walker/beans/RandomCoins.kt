package com.velmero.walker.beans

/**
 * A coin bubble or a flying red packet on the home screen.
 */
class RandomCoins {
    var coins = 0
    var position = 0
    var taskId = 0
    var taskType = 0
    var doubleCoinsEnable = 0
    var status = 0
}
