package com.velmero.walker.beans

/**
 * One level of the breakthrough (storm pass) list.
 */
class Breakthrough {
    var coins = 0
    var adType = 0
    var checkPoint = 0
    var status = 0
    var taskId = 0
    var taskType = 0
    var vendorType = 0
}
