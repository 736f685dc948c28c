/*
 * Pairs two nullable lists of VideoCourseListBean, lunbo and lists, both null by default.
 */
package com.yn.ynlive.mvp.viewmodel.video

data class VideoIndexBean(
    var lunbo: MutableList<VideoCourseListBean>? = null,
    var lists: MutableList<VideoCourseListBean>? = null
)
