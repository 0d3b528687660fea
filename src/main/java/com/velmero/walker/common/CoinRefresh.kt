package com.velmero.walker.common

/**
 * EventBus event. Posted after coins changed; pages reload coins and lists.
 */
class CoinRefresh
