/*
 * Delivers a page of course lists with nextPage, or a load error; both carry the refresh and
 * load-more flags.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseListBean

interface ICourseListView : IBaseContract.View {
    fun responseCourse(data: MutableList<VideoCourseListBean>?, isRefresh: Boolean = false, isLoadMore: Boolean = false, nextPage: String?)

    fun loadError(msg: String? = null, isRefresh: Boolean, isLoadMore: Boolean)
}
