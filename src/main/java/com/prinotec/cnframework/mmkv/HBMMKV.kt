package com.prinotec.cnframework.mmkv

import android.content.Context
import android.content.SharedPreferences
import com.prinotec.cnframework.HBApplication

/**
 * Key-value store of the app. The values are kept in SharedPreferences files, so they survive a
 * restart: the default store in "mmkv_default", each customized store in a file of its own name.
 */
object HBMMKV {
    private const val DEFAULT_STORE_NAME = "mmkv_default"

    private fun preferences(name: String): SharedPreferences =
        HBApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, def: String): String = preferences(DEFAULT_STORE_NAME).getString(key, def) ?: def

    fun putString(key: String, value: String) {
        preferences(DEFAULT_STORE_NAME).edit().putString(key, value).commit()
    }

    fun getBoolean(key: String, def: Boolean): Boolean = preferences(DEFAULT_STORE_NAME).getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) {
        preferences(DEFAULT_STORE_NAME).edit().putBoolean(key, value).commit()
    }

    fun customized(name: String): Store = Store(preferences(name))

    /**
     * A named store, separate from the default one.
     */
    class Store(private val preferences: SharedPreferences) {
        fun getLong(key: String, def: Long): Long = preferences.getLong(key, def)

        fun putLong(key: String, value: Long) {
            preferences.edit().putLong(key, value).commit()
        }
    }
}
