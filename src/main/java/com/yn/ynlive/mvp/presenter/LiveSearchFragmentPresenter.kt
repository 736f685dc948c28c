/*
 * Fetches the video index each time requestLive is called and passes its data to the view. A
 * non-zero error code or a failed request ends loading through onLoadOver(true) instead.
 */
package com.yn.ynlive.mvp.presenter

import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ILiveSearchFragmentView
import io.reactivex.functions.Consumer

/**
 * 直播搜索Fragment业务
 */
class LiveSearchFragmentPresenter : BasePresenter<ILiveSearchFragmentView>() {

    override fun onInitialized() {
    }

    fun requestLive() {
        registerLifeManagement(DataRepository.get()
                .getVideoIndex()
                .compose(SchedulerTransformer())
                .subscribe(Consumer {
                    // Only error 0 counts as success. The view gets the data as it is, which may
                    // be null.
                    if (it.error == 0) {
                        mView?.responseLive(it.data)
                    } else {
                        mView?.onLoadOver(true)
                    }
                }, Consumer { mView?.onLoadOver(true) }))
    }

}
