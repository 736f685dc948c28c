/*
 * Tracks emoji versions per code. The stored version lives in preferences under
 * "emoji_version_<code>", and an in-memory map records whether the last checked version differs
 * from the stored one. checkEmojiVersion must run before isUpdate can return true.
 * saveEmojiVersion writes preferences only and leaves the map as it is.
 */
package com.yn.ynlive.util

import android.content.Context

class EmojiUtils {

    val KEY_PREFIX = "emoji_version"
    var isUpdates = HashMap<String, Boolean>()

    fun checkEmojiVersion(mContext: Context, code: String?, version: String?) {
        if (code == null) return
        val storedVersion = getEmojiVersion(mContext, code)
        isUpdates[code] = version != storedVersion
    }

    fun isUpdate(code: String?): Boolean {
        // A code that was never checked reports false.
        return if (isUpdates.containsKey(code)) isUpdates[code] == true else false
    }

    fun saveEmojiVersion(mContext: Context, code: String, version: String) {
        PrefUtils.save(mContext, "${KEY_PREFIX}_${code}", version)
    }

    fun getEmojiVersion(mContext: Context, code: String): String {
        return PrefUtils.getString(mContext, "${KEY_PREFIX}_${code}")
    }

    companion object {
        var instance: EmojiUtils? = null

        internal fun getInstance(): EmojiUtils? {
            if (instance == null) {
                synchronized(EmojiUtils::class.java) {
                    instance = EmojiUtils()
                }
            }
            return instance
        }
    }

}
