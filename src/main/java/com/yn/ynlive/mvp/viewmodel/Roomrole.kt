package com.yn.ynlive.mvp.viewmodel

/**
 * A video-room role: what its holders may see and for how long (times in seconds).
 */
class Roomrole {
    var id: String? = null
    var name: String? = null
    var image: String? = null
    var power_visit_room: Int? = null
    var limit_account_time: Long? = null
    var limit_chat_time: Int? = null
    var limit_colorbar_time: Int? = null
}
