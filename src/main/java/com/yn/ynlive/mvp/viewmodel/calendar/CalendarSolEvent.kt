/*
 * Calendar event row that adds a nullable numeric id to the base fields.
 */
package com.yn.ynlive.mvp.viewmodel.calendar

class CalendarSolEvent(
        var id: Int?,
        title: String?,
        importance: String?,
        state: String?,
        time: String?,
        date: String?) : CalendarSolBaseBean(title, importance, state, time, date) {
    /**
     * Type 2 selects the event row layout.
     */
    override fun getItemType(): Int {
        return 2
    }
}
