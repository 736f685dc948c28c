/*
 * Contract for the flash news list: a presenter delivers the first list, history and further
 * pages, and applies single-item adds, changes and deletions. It also exposes the owning fragment
 * and a refresh layout that may be null.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.FlashDataBean
import com.yn.ynlive.ui.fragment.FlashFragment
import com.yn.ynlive.widget.YnRefreshLayout

interface IFlashView : IBaseContract.View {
    fun responseFlashListData(mutableList: MutableList<FlashDataBean>)

    fun addItem(bean: FlashDataBean)

    fun changeItem(bean: FlashDataBean)

    fun delItem(bean: FlashDataBean)

    fun responseTimelyData(isAddData: Boolean, itemDataBean: FlashDataBean)

    fun responseFlashHistory(mutableList: MutableList<FlashDataBean>)

    fun loadMore(flashList: MutableList<FlashDataBean>)

    fun sureFilter()

    val bindFragment: FlashFragment

    val refreshView: YnRefreshLayout?
}
