package com.velmero.walker.common

/**
 * EventBus event. Posted after GlobalData.userCoins was replaced.
 */
class UserCoinUpdate
