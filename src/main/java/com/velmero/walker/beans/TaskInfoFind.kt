package com.velmero.walker.beans

/**
 * Maps the numbers from the server back to TaskType and TaskId; a number with no constant gives
 * UNKNOWN.
 */
object TaskInfoFind {
    fun getTaskType(value: Int): TaskType {
        return TaskType.entries.firstOrNull { it.value == value } ?: TaskType.UNKNOWN
    }

    fun getTaskId(value: Int): TaskId {
        return TaskId.entries.firstOrNull { it.value == value } ?: TaskId.UNKNOWN
    }
}
