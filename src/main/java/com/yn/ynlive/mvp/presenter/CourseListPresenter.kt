/*
 * Loads pages of the video course list for an ICourseListView and keeps the current page number in
 * page. requestCourse moves page forward before a load-more request and asks for page 1 on
 * refresh. On success it parses the "lists" array into VideoCourseListBean objects and passes them
 * to the view together with the "nextpage" string. On a nonzero error code or a thrown error it
 * calls loadError and steps page back for load-more. Each subscription is handed to
 * registerLifeManagement.
 */
package com.yn.ynlive.mvp.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ICourseListView
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseListBean

class CourseListPresenter : BasePresenter<ICourseListView>() {
    var page = 1
    /**
     * page moves before the request so that load-more fetches the next page; for example, page 3
     * becomes 4 and page 4 is requested.
     */
    fun requestCourse(isRefresh:Boolean=false, isLoadMore:Boolean=false){
        if (isLoadMore) {
            page++
        }
        // A refresh always asks for page 1 but leaves page as it is until the response succeeds.
        DataRepository.get().getVideoCourseList(if (isRefresh) 1 else page)
            .compose(SchedulerTransformer())
            ?.subscribe({ t ->
                if (t.error == 0) {
                    var dataArray = t.data?.getAsJsonArray("lists")
                    val nextpage = t.data?.get("nextpage")?.asString

                    mView?.run {
                        responseCourse(
                            Gson().fromJson(
                                dataArray!!.toString(),
                                object : TypeToken<List<VideoCourseListBean>>() {}.type
                            ), isRefresh, isLoadMore,nextpage
                        )

                    }
                    // Only a successful refresh resets page, so a failed refresh keeps the earlier
                    // position.
                    if (isRefresh) page = 1
                } else {
                    mView?.run {
                        loadError(t.msg, isRefresh, isLoadMore)
                    }
                    // Undoes the earlier increment so the next load-more retries the same page;
                    // for example, 4 goes back to 3.
                    if (isLoadMore) {
                        if (page == 1)
                            return@subscribe
                        else
                            page--
                    }
                }
            },{
                mView?.run {
                    loadError(isRefresh = isRefresh, isLoadMore = isLoadMore)
                }
                if (isLoadMore) {
                    if (page == 1)
                        return@subscribe
                    else
                        page--
                }
            }).run {
                registerLifeManagement(this)
            }
    }
    override fun onInitialized() {
    }
}
