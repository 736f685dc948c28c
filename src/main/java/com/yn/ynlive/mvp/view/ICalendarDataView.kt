/*
 * Contract for the calendar data screen, with success and error callbacks for navigation and for
 * content, but a success callback only for types.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.CalendarDataBean
import com.yn.ynlive.mvp.viewmodel.CalendarDataNavBean
import com.yn.ynlive.mvp.viewmodel.CalendarDataTypeBean

interface ICalendarDataView : IBaseContract.View {
    fun responseNav(data: MutableList<CalendarDataNavBean>?)

    fun onNavError(msg: String? = null)

    fun responseTypes(data: MutableList<CalendarDataTypeBean>?)

    fun responseContent(data: MutableList<CalendarDataBean>?)

    fun onContentError(msg: String? = null)
}
