/*
 * Economic-data calendar row: it adds reading, forecast, unit and related fields, and passes
 * title, importance, state, time and date to the base constructor.
 */
package com.yn.ynlive.mvp.viewmodel.calendar

/**
 * 日历的数据模型
 */
class CalendarSolBean(state: String?,
                   date: String?,
                   var realtime: String?,
                   var forecast: String?,
                   var period: String?,
                   title: String?,
                   var unit: String?,
                   var dataid: String?,
                   importance: String?,
                   var code: String?,
                   var before: String?,
                   var effect: String?,
                   var reality: String?,
                   time: String?) : CalendarSolBaseBean(title, importance, state, time, date) {

    /**
     * Type 1 lets the multi-type list adapter pick the economic-data row layout.
     */
    override fun getItemType(): Int {
        return 1
    }
}
