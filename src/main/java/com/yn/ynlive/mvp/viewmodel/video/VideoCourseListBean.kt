/*
 * One video course record extending JumpBean; count and views default to 0, other fields to null.
 */
package com.yn.ynlive.mvp.viewmodel.video

import com.yn.ynlive.mvp.viewmodel.JumpBean

data class VideoCourseListBean(
    var id: Int? = null,
    var picture: String? = null,
    var title: String? = null,
    var description: String? = null,
    var count: Int? = 0,
    var views: Int? = 0
) : JumpBean()
