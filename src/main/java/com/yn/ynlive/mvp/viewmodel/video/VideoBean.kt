/*
 * Video page response: the current video's details, a list of related videos, a next-page value
 * and share data.
 */
package com.yn.ynlive.mvp.viewmodel.video

import com.yn.ynlive.mvp.viewmodel.JumpBean

data class VideoBean(
        var detail: Detail? = null,
        var lists: MutableList<Lists>? = null,
        var nextpage: String? = null,
        var share: Share? = null
) {
    /**
     * Every field can be null; orders and views start at 0 and the rest start null.
     */
    class Detail(
            var id: Int? = null,
            var videocate_id: Int? = null,
            var picture: String? = null,
            var title: String? = null,
            var orders: Int? = 0,
            var views: Int? = 0,
            var description: String? = null,
            var video: String? = null,
            var videocate_title: String? = null
    )

    /**
     * List entry built on JumpBean; isPlaying starts false and can be set on each entry.
     */
    class Lists : JumpBean() {
        var id: Int? = null
        var title: String? = null
        var video: String? = null
        var isPlaying: Boolean? = false
    }
}
