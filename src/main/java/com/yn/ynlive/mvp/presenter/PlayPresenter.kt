/*
 * Loads pages of videos for an id and passes them to IPlayView as a first load, a refresh or a
 * load-more. The shared page counter tracks the last page asked for. It moves up before a
 * load-more request and back down when that request fails. A plain load resets it to 1. A refresh
 * always asks for page 1 and leaves the counter alone until the refresh succeeds.
 */
package com.yn.ynlive.mvp.presenter

import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IPlayView

class PlayPresenter : BasePresenter<IPlayView>() {
    override fun onInitialized() {
    }

    var page: Int = 1
    fun requestVideo(id: Int, isRefresh: Boolean = false, isLoadMore: Boolean = false) {
        // Example: with page = 3, a load-more asks for page 4. If that call fails, page drops back
        // to 3. A plain load sets page to 1. A refresh leaves page at 3 here.
        if (isLoadMore) page++
        else if (!isRefresh) page = 1
        registerLifeManagement(
                (if (isRefresh) {
                    // A refresh always fetches page 1, whatever the counter holds.
                    DataRepository.get().getVideo(1,id)
                } else {
                    DataRepository.get().getVideo(page,id)
                }).compose(SchedulerTransformer())
                        ?.subscribe({
                            if (it.error == 0) {
                                mView?.responseVideo(it.data, isRefresh, isLoadMore)
                                // The counter is reset only after a refresh succeeds, so a failed
                                // refresh keeps the current position.
                                if (isRefresh) page = 1
                            } else {
                                mView?.loadError(it.msg, isRefresh, isLoadMore)
                                if (isLoadMore) {
                                    // Page 1 is never rolled back, so the counter stays at 1 or
                                    // above.
                                    if (page == 1) {
                                        return@subscribe
                                    }
                                    page--;
                                }
                            }
                        }, {
                            // On a transport error the view gets no message and relies on its
                            // default. The rollback below is the same as for a server error.
                            mView?.loadError(isRefresh = isRefresh, isLoadMore = isLoadMore)
                            if (isLoadMore) {
                                if (page == 1) {
                                    return@subscribe
                                }
                                page--;
                            }
                        })
        )
    }
}
