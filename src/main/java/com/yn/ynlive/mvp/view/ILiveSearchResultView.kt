/*
 * Delivers a search result and asks the view to join a live item; both beans are nullable.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.LiveBean

interface ILiveSearchResultView : IBaseContract.View {
    fun joinLive(bean: LiveBean?)
    fun responseSearch(data: LiveBean?)
}
