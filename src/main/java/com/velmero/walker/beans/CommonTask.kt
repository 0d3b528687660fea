package com.velmero.walker.beans

/**
 * A row of the task list or the sport task list on the earn page.
 */
class CommonTask {
    var coins = 0
    var isDouble = 0
    var taskType = 0
    var taskId = 0
    var status = 0
    var inviterUserNum = 0
    var doneCount = 0
    var upCount = 0
    var seconds = 0
    var isSport = 0
    var bigTitle: String? = null
    var smallTitle: String? = null
    var iconUrl: String? = null
}
