/*
 * Delivers the nullable list of market navigation tabs.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.MarketNavBean

interface IMarketSolView : IBaseContract.View {
    fun responseNavigation(navs: List<MarketNavBean>?)
}
