/*
 * Declares the speech page view's contract: it receives speech messages for a refresh or a
 * load-more, error messages, an empty-data signal, and the end of loading.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean

/**
  * 功用描述 : 图文发言页视图
  */

interface ITxtSpeakView : IBaseContract.View {
    fun responseSpeakData(data: MutableList<TxtMessageBean>, isRefresh: Boolean)

    fun loadMoreInteractiveHistory(data: MutableList<TxtMessageBean>)

    fun loadError(msg: String?)

    fun refreshOrLoadMoreOver(isRefresh: Boolean)

    fun loadNullData()
}
