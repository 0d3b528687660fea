package com.prinotec.cnframework.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A Handler on the main looper that passes each message to its target. The target is held weakly,
 * so a pending message does not keep a finished screen alive.
 */
class HBHandler(target: IHandler) : Handler(Looper.getMainLooper()) {
    private val targetRef = WeakReference(target)

    override fun handleMessage(msg: Message) {
        targetRef.get()?.handleMessage(msg)
    }

    interface IHandler {
        fun handleMessage(message: Message)
    }
}
