/*
 * Declares the page view's contract: it supplies its user and live room, and receives message and
 * interactive histories, load errors and the end of a refresh or a load-more.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.mvp.viewmodel.TxtInteractiveBean
import com.yn.ynlive.mvp.viewmodel.TxtLiveUserBean
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean

/**
  * 功用描述 : 图文页视图接口
  */

interface ITxtItemView :IBaseContract.View {

    fun getUserInfo(): TxtLiveUserBean?

    fun getLiveBean(): LiveBean?

    fun loadMoreMessageHistory(data: List<TxtMessageBean>?)

    fun loadMoreInteractiveHistory(data: List<TxtInteractiveBean>?)

    fun loadError(errInfo: String)

    fun responseInteractiveHistory(data: List<TxtInteractiveBean>?, refresh: Boolean)

    fun responseMessageHistory(data: List<TxtMessageBean>?, refresh: Boolean)

    /**
     * Defaults to true, so a call without an argument ends a refresh.
     */
    fun refreshOrLoadMoreOver(isRefresh: Boolean  =true)
}
