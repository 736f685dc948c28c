/*
 * Delivers the collected live list, with isRefresh false unless the caller sets it.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.LiveBean

interface ICollectView : IBaseContract.View {
    fun responseCollect(data: List<LiveBean>?, isRefresh: Boolean = false)
}
