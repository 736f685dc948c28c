/*
 * Contract for live search: show results and the history list, add or delete history keys, and
 * show or dismiss a loading view.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.LiveBean

interface ILiveSearchView : IBaseContract.View {

    fun responseSearch(data: LiveBean?)

    fun responseHistory(data: MutableList<String>?)

    fun delHistory(key: String = "")

    fun addHistory(key: String?)

    fun showLoadingView()

    fun dismissLoadingView()
}
