package com.yn.ynlive.mvp.viewmodel.calendar

/**
 * 日历的数据模型
 */
open class CalendarSolBaseBean(
        var title: String?,
        var importance: String?,
        var state: String?,
        var time: String?,
        var date: String?) : CalendarSolType()
