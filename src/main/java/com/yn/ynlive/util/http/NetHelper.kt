package com.yn.ynlive.util.http

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device is online; set at start and by NetworkReceiver on each network broadcast.
 */
object NetHelper {
    var netEnabled: Boolean = true

    fun init(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        netEnabled = cm.activeNetworkInfo?.isConnected == true
    }
}
