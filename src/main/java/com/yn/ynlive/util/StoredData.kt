package com.yn.ynlive.util

import android.content.Context

/**
 * The launch mode of this process, worked out once at start by init from the version code the
 * previous start stored: 1 first install, 2 first start after an upgrade, 3 any other start.
 */
object StoredData {
    private const val KEY_VERSION_CODE = "launch_version_code"
    private var launchMode = 1

    fun init(context: Context) {
        val stored = PrefUtils.getLong(context, KEY_VERSION_CODE)
        val current = SystemUtil.getVersionCode(context).toLong()
        launchMode = when (stored) {
            0L -> 1
            current -> 3
            else -> 2
        }
        PrefUtils.save(context, KEY_VERSION_CODE, current)
    }

    @JvmStatic
    fun getLaunchMode(): Int = launchMode
}
