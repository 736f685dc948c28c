package com.yn.ynlive.ui.global

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Process
import android.util.Log
import com.yn.ynlive.ui.activity.BugActivity
import com.yn.ynlive.util.ActivityManager
import com.yn.ynlive.util.StoredData

/**
 * The application: works out the launch mode, and hands an uncaught crash to BugActivity with its
 * stack trace as the message.
 */
class AppApplication : Application() {

    companion object {
        private lateinit var instance: AppApplication

        fun get(): AppApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        StoredData.init(this)
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            startActivity(Intent(this, BugActivity::class.java)
                    .putExtra("message", Log.getStackTraceString(e))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            Process.killProcess(Process.myPid())
        }
    }

    fun getCurrentActivity(): Activity? = ActivityManager.getInstance().currentActivity()
}
