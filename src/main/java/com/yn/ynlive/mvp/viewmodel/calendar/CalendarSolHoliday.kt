/*
 * Holiday row that adds nothing to the base fields.
 */
package com.yn.ynlive.mvp.viewmodel.calendar

class CalendarSolHoliday(
        title: String?,
        importance: String?,
        state: String?,
        time: String?,
        date: String?) : CalendarSolBaseBean(title, importance, state, time, date) {
    /**
     * Type 3 selects the holiday row layout.
     */
    override fun getItemType(): Int {
        return 3
    }
}
