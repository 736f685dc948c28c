/*
 * Holds the three calendar lists from one response, each possibly null.
 */
package com.yn.ynlive.mvp.viewmodel.calendar

class CalendarSolBeanHttp {
    var list: List<CalendarSolBean>? = null
    var event: List<CalendarSolEvent>? = null
    var holiday: List<CalendarSolHoliday>? = null
}
