/*
 * Keeps live-room users as Gson JSON in two private SharedPreferences files. One holds video-room
 * users keyed by app id; the other holds text-room users, two entries per room key, told apart by
 * the login flag. Every write goes through apply, which updates the in-memory values at once and
 * writes the file later.
 */
package com.yn.ynlive.util

import android.content.Context
import com.google.gson.Gson
import com.yn.ynlive.mvp.viewmodel.AvLiveUserBean
import com.yn.ynlive.mvp.viewmodel.TxtLiveUserBean

/**
 * Stores the video-room user per app id, and two text-room users per room key: the logged-in
 * account (isLogin true) and the guest identity (isLogin false).
 */
class AvLiveUserUtils private constructor() {

    companion object {
        private const val AV_FILE = "av_live_user"
        private const val TXT_FILE = "txt_live_user"
        private val instance = AvLiveUserUtils()

        @JvmStatic
        fun getInstance(): AvLiveUserUtils = instance
    }

    private val gson = Gson()

    private fun prefs(ctx: Context, name: String) = ctx.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Example: key "room1" with isLogin true gives "room1:true"; a null key gives "null:true", so
     * all null keys share one pair of entries.
     */
    private fun txtKey(key: String?, isLogin: Boolean) = "$key:$isLogin"

    fun getLiveUser(ctx: Context, appKey: String?): AvLiveUserBean? =
            prefs(ctx, AV_FILE).getString(appKey, null)?.let { gson.fromJson(it, AvLiveUserBean::class.java) }

    /**
     * Stored under user.appId, so getLiveUser finds it only when appKey equals that id.
     */
    fun save(ctx: Context, user: AvLiveUserBean?) {
        // A null user writes nothing.
        user ?: return
        prefs(ctx, AV_FILE).edit().putString(user.appId, gson.toJson(user)).apply()
    }

    /**
     * Empties only the video-room file; text-room users stay.
     */
    fun removeLiveUser(ctx: Context) {
        prefs(ctx, AV_FILE).edit().clear().apply()
    }

    fun removeLiveUser(ctx: Context, appId: String?) {
        prefs(ctx, AV_FILE).edit().remove(appId).apply()
    }

    fun getTxtLiveUser(ctx: Context, key: String?, isLogin: Boolean): TxtLiveUserBean? =
            prefs(ctx, TXT_FILE).getString(txtKey(key, isLogin), null)?.let { gson.fromJson(it, TxtLiveUserBean::class.java) }

    fun saveTxtUserInfo(ctx: Context, key: String?, user: TxtLiveUserBean, isLogin: Boolean) {
        prefs(ctx, TXT_FILE).edit().putString(txtKey(key, isLogin), gson.toJson(user)).apply()
    }

    fun removeTxtLiveUser(ctx: Context, key: String?, isLogin: Boolean) {
        prefs(ctx, TXT_FILE).edit().remove(txtKey(key, isLogin)).apply()
    }
}
