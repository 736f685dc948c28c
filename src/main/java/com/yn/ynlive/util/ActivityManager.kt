package com.yn.ynlive.util

import android.app.Activity
import java.util.Stack

/**
 * The stack of open screens: BaseActivity pushes itself on create and pops itself on destroy.
 */
class ActivityManager private constructor() {

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager = instance
    }

    private val activityStack = Stack<Activity>()

    fun pushOneActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun popOneActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * The newest screen that is still open, or null when none is.
     */
    fun currentActivity(): Activity? = activityStack.lastOrNull { !it.isFinishing }

    /**
     * Finishes every other open screen of the class cls, keeping current.
     */
    fun finishNoCurrentActivity(cls: Class<*>, current: Activity) {
        activityStack.filter { it.javaClass == cls && it !== current }.forEach { it.finish() }
    }
}
