/*
 * Contract for the market detail screen, with separate failure callbacks for the main data and the
 * chart; chart results arrive with their interval string.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.MarketChartBean
import com.yn.ynlive.mvp.viewmodel.MarketDetailBean

interface IMarketDetailView : IBaseContract.View {
    fun onMainFailure(msg: String? = null)
    fun onChartFailure(msg: String? = null)

    fun responseChartData(interval: String, resultList: java.util.ArrayList<MarketChartBean>?)

    fun responseData(data: MarketDetailBean?, isRefresh: Boolean = false)
}
