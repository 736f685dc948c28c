/*
 * Delivers the optional market list or signals that loading it failed.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel

interface IMarketOptView : IBaseContract.View {
    fun responseMarketOptData(mutableList: MutableList<MarketViewBeanModel>)
    fun responseMarketOptDataError()

}
