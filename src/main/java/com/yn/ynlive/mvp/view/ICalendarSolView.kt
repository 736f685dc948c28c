/*
 * Exposes the calendar tab layout so a presenter can reach the navigation bar.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.widget.tab.CalendarTabLayout

interface ICalendarSolView : IBaseContract.View {
    val navBar: CalendarTabLayout
}
