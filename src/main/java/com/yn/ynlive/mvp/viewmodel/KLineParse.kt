/*
 * Holds a list of chart entries that the caller sets.
 */
package com.yn.ynlive.mvp.viewmodel

class KLineParse {

    private var kLineList: List<MarketChartBean>? = null

    fun setKLineList(kLineList: List<MarketChartBean>) {
        this.kLineList = kLineList
    }

    fun getKLineList(): List<MarketChartBean>? {
        return kLineList
    }

    /**
     * This is the last entry's p, and it throws if the list is unset, is empty, or that p is null.
     */
    val baseValue: Float
        get() = kLineList!![kLineList!!.size - 1].p!!.toFloat()
}
