/*
 * Delivers one course or a load error, each tagged with the refresh and load-more flags.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseBean

interface ICourseView : IBaseContract.View{
    fun responseCourse(data: VideoCourseBean?, refresh: Boolean, loadMore: Boolean)

    fun loadError(msg: String? = null, isRefresh: Boolean, isLoadMore: Boolean)
}
