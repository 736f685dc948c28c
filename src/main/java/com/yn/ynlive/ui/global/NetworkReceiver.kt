package com.yn.ynlive.ui.global

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.yn.ynlive.util.http.NetHelper

/**
 * Keeps NetHelper's online state current on each Wi-Fi or connectivity broadcast.
 */
class NetworkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        NetHelper.init(context)
    }
}
