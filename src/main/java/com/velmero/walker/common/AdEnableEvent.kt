package com.velmero.walker.common

/**
 * EventBus event. Posted when the ad config switches ads on.
 */
class AdEnableEvent
