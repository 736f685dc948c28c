/*
 * Contract for one calendar page: refresh and responseDate both take nullable lists of entries,
 * events and holidays, and refreshError reports a failed refresh.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolEvent
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolHoliday

interface ICalendarSolItemView : IBaseContract.View {

    fun refresh(data: List<CalendarSolBean>?, event: List<CalendarSolEvent>?, holiday: List<CalendarSolHoliday>?)

    fun refreshError(msg: String? = null)

    fun responseDate(data: List<CalendarSolBean>?, event: List<CalendarSolEvent>?, holiday: List<CalendarSolHoliday>?)
}
