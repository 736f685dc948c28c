/*
 * Holds a video course page: header info, a mutable list of entries, share data and a nextpage
 * value, all nullable and null by default.
 */
package com.yn.ynlive.mvp.viewmodel.video

import com.yn.ynlive.mvp.viewmodel.JumpBean

data class VideoCourseBean(
    var info: Info? = null,
    var lists: MutableList<Lists>? = null,
    var share: Share? = null,
    var nextpage: String? = null
) {
    /**
     * Unlike the other fields, count and views start at 0, not null.
     */
    data class Info(
        var id: Int? = null,
        var picture: String? = null,
        var title: String? = null,
        var description: String? = null,
        var count: Int? = 0,
        var views: Int? = 0
    )

    data class Lists(
        var id: Int? = null,
        var picture: String? = null,
        var title: String? = null,
        var orders_str: String? = null, //课程表人数
        var views_str: String? = null
    ) : JumpBean()
}
