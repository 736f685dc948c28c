/*
 * Lets a presenter confirm the calendar filter, jump to a timestamp's item and reach the date
 * fragment.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.ui.fragment.CalendarSolFragment

interface ICalendarView : IBaseContract.View {
    fun sureFilter()

    fun gotoCorrespondItem(timeInMillis: Long)

    fun getDateFragment(): CalendarSolFragment
}
