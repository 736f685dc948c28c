/*
 * Delivers market models separately for the header and for the list.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel

interface IMarketSolItemView : IBaseContract.View {
    fun responseMarketHeader(mutableList: MutableList<MarketViewBeanModel>)
    fun responseMarketList(mutableList: MutableList<MarketViewBeanModel>)
}
