package com.velmero.walker.common

/**
 * EventBus event. Posted after a WeChat login stored the token.
 */
class LoginEvent
