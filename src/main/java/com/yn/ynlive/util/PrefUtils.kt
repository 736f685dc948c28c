/*
 * All reads and writes go through prefs, which opens the private file named by NAME. Missing keys
 * read as "" or 0, and a null Long is stored as 0.
 */
package com.yn.ynlive.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one SharedPreferences file; a null context reads defaults and saves nothing.
 */
object PrefUtils {
    private const val NAME = "yn_live"

    private fun prefs(ctx: Context?): SharedPreferences? =
            ctx?.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getString(ctx: Context?, key: String): String = prefs(ctx)?.getString(key, "") ?: ""

    fun getLong(ctx: Context?, key: String?): Long = prefs(ctx)?.getLong(key, 0) ?: 0

    fun save(ctx: Context?, key: String?, value: String) {
        prefs(ctx)?.edit()?.putString(key, value)?.apply()
    }

    fun save(ctx: Context?, key: String?, value: Long?) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // save never blocks the caller.
        prefs(ctx)?.edit()?.putLong(key, value ?: 0)?.apply()
    }
}
