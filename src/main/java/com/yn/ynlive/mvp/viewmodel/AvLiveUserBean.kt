/*
 * Holds a live user's and guest's identifiers plus app credentials; isLogined is the only mutable
 * field and defaults to false.
 */
package com.yn.ynlive.mvp.viewmodel

import com.google.gson.annotations.Expose

data class AvLiveUserBean(
        var isLogined: Boolean = false,
        @Expose
        val id: String,
        @Expose
        val name: String,
        @Expose
        val rid: String,
        @Expose
        val guestId: String,
        @Expose
        val guestName: String,
        @Expose
        val guestRid: String,
        val appId: String,
        val token: String,
        val member_id: String,
        val expired_time: String
)
