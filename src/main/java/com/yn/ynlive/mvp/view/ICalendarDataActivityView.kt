/*
 * Contract for the calendar data detail screen: a presenter fills the info, history list and
 * chart, reaches the refresh layout, and appends later history pages through loadMore.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.CalendarDataDetailHistoryBean
import com.yn.ynlive.mvp.viewmodel.CalendarDataDetailInfoBean
import com.yn.ynlive.mvp.viewmodel.HistoryChartBean
import com.yn.ynlive.widget.YnRefreshLayout

interface ICalendarDataActivityView : IBaseContract.View {
    fun getRefreshView(): YnRefreshLayout

    fun loadMore(list: List<CalendarDataDetailHistoryBean>)

    fun initInfoView(info: CalendarDataDetailInfoBean?)

    fun initHistoryView(history: List<CalendarDataDetailHistoryBean>?)

    fun initChartView(chartList: List<HistoryChartBean.DataBean>)

}
