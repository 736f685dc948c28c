package com.yn.ynlive.widget.kline

import android.util.SparseArray
import com.yn.ynlive.mvp.viewmodel.MarketChartBean

/**
 * 分时数据: the minute points of a day and the x labels of the minute chart, five times spread
 * evenly from the first point to the last.
 */
class MinuteParse {

    private var trendList: MutableList<MarketChartBean> = ArrayList()

    val xLabels = SparseArray<String>()

    val marketTrendBeanList: List<MarketChartBean>
        get() = trendList

    fun setMarketTrendBeanList(list: MutableList<MarketChartBean>) {
        trendList = list
    }

    fun parseMinuteList() {
        xLabels.clear()
        val last = trendList.size - 1
        if (last < 0) return
        for (part in 0..4) {
            val index = last * part / 4
            xLabels.put(index, trendList[index].TS)
        }
    }
}
