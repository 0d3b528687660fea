package com.prinotec.cnframework

import android.app.Application
import android.content.Context

/**
 * Base application of the framework. It keeps the application context where library code that
 * has no context of its own can reach it.
 */
open class HBApplication : Application() {
    companion object {
        /**
         * Set in onCreate, so it must not be read before the application is created.
         */
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}
