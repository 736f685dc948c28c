/*
 * Pages through the videos of one course, identified by id, for an ICourseView. It follows the
 * same scheme as the course list: page advances before load-more, refresh requests page 1 and
 * resets page only after success, and a failed load-more steps page back. The view gets it.data as
 * returned, with no parsing here, or loadError with the server message. Transport errors call
 * loadError without a message.
 */
package com.yn.ynlive.mvp.presenter

import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ICourseView

class CoursePresenter : BasePresenter<ICourseView>() {
    private var page = 1
    fun requestCourse(id: Int, isRefresh: Boolean = false, isLoadMore: Boolean = false) {
        if (isLoadMore) {
            page++
        }
        DataRepository.get().getVideoCourse(if (isRefresh) 1 else page, id)
            .compose(SchedulerTransformer())
            ?.subscribe({
                if (it.error == 0) {
                    mView?.run {
                        responseCourse(it.data, isRefresh, isLoadMore)
                    }
                    // Resetting after success means the next load-more asks for page 2.
                    if (isRefresh) page = 1

                } else {
                    mView?.run {
                        loadError(it.msg, isRefresh, isLoadMore)
                    }
                    if (isLoadMore) {
                        if (page == 1)
                            return@subscribe
                        else
                            page--
                    }
                }
            }, {
                mView?.run {
                    loadError(isRefresh = isRefresh, isLoadMore = isLoadMore)
                }
                // Thrown errors roll page back the same way as server error codes, so a retry asks
                // for the same page.
                if (isLoadMore) {
                    if (page == 1)
                        return@subscribe
                    else
                        page--
                }
            }).run { registerLifeManagement(this) }

    }

    override fun onInitialized() {
    }
}
