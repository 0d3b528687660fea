package com.velmero.walker.common

/**
 * EventBus event. Posted when the task lists must be reloaded.
 */
class RefreshTaskEvent
