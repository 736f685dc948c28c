/*
 * Drives MainActivity's calendar tab under Robolectric and checks its day strip, date picker and
 * filter popup against the answers of TestBackend. Each test builds the screen through
 * calendarTab, and calendar and days then pull the CalendarFragment and its CalendarSolFragment
 * out of the fragment managers. rows reduces the selected day page's adapter data to one string
 * per row, so whole lists can be compared in one assertion. click pairs each tap with a
 * main-looper idle, so the handler's effects are visible before the next check. Most tests call
 * rows once before interacting, so the first day's list is in before they go on.
 */
package com.yn.ynlive

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fourmob.datetimepicker.date.DatePickerDialog
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolEvent
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolHoliday
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolNullBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolTitleBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolType
import com.yn.ynlive.ui.activity.MainActivity
import com.yn.ynlive.ui.adapter.CalendarSolAdapter
import com.yn.ynlive.ui.fragment.CalendarFragment
import com.yn.ynlive.ui.fragment.CalendarSolFragment
import com.yn.ynlive.ui.fragment.CalendarSolItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** J55–J57: the calendar tab's days, the date picker and the filter, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CalendarTest : AppTest() {

    /**
     * Builds a set-up MainActivity and clicks child 3 of the tab bar. The click only queues the
     * fragment work, so the main looper is idled before the tab is read.
     */
    private fun calendarTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * single() fails the test if the activity holds no CalendarFragment or more than one.
     */
    private fun calendar(main: MainActivity) =
            main.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single()

    private fun days(main: MainActivity): CalendarSolFragment = calendar(main).getDateFragment()

    /** What the selected day's list holds once its answer is in, as one word a row. */
    private fun rows(main: MainActivity): List<String> {
        // A layout pass runs first, so the day page's views have a real size before its adapter is
        // read.
        layOut(main.window.decorView)
        val page = days(main).currentFragment as CalendarSolItemFragment
        // as? gives null while the page's list has no CalendarSolAdapter yet, and await hands back
        // a non-null list. toList copies the rows, so later changes to the adapter leave this
        // snapshot as it was.
        val data: List<CalendarSolType> = await { (page.vRecycler.adapter as? CalendarSolAdapter)?.data?.toList() }
        // Each row type maps to the field it shows: data rows to code, events, holidays and
        // section headings to title, and empty sections to their placeholder text. A null code or
        // title throws through !!.
        return data.map {
            when (it) {
                is CalendarSolBean -> it.code!!
                is CalendarSolEvent -> it.title!!
                is CalendarSolHoliday -> it.title!!
                is CalendarSolTitleBean -> it.title
                is CalendarSolNullBean -> it.nullTxt
                else -> it.toString()
            }
        }
    }

    /**
     * Today shifted by offset days in the default time zone. add carries into the next month or
     * year, so day(40) usually lands in a later month.
     */
    private fun day(offset: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }

    /**
     * Uses the same yyyy-MM-dd form that currentTabDate is compared in.
     */
    private fun ymd(calendar: Calendar) = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)

    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the filter popup, then searches the windows held by Robolectric's window manager for
     * the one that contains the confirm button. When several windows match, the last one is taken.
     */
    private fun filterPopup(main: MainActivity): View {
        click(main.findViewById(R.id.calendar_filter))
        return Shadow.extract<ShadowWindowManagerImpl>(main.windowManager).views
                .last { it.findViewById<View>(R.id.calendar_filter_sure) != null }
    }

    @Test
    fun theTabShowsTodayWithItsDataEventsAndHolidays() {
        val main = calendarTab()
        assertEquals(ymd(day(0)), days(main).currentTabDate)
        // The test reads title index 15 as today's cell: its text must be today's day of the
        // month, and it must be selected.
        val today = days(main).navBar.getTitleView2(15)!!
        assertEquals(SimpleDateFormat("dd").format(Date()), today.text.toString())
        assertTrue(today.isSelected)
        // the 低 release stays hidden until the filter lets it in
        assertEquals(listOf("US_NFP", "EU_CPI", "事件", "美联储主席发表讲话", "假期", "瑞士股市休市"), rows(main))
    }

    @Test
    fun aPickedDateBecomesTheMiddleDayWithItsOwnList() {
        val main = calendarTab()
        rows(main)
        // Tapping the date control shows a DatePickerDialog fragment. single() requires exactly
        // one.
        click(main.findViewById(R.id.calendar_date))
        val picker = main.supportFragmentManager.fragments.filterIsInstance<DatePickerDialog>().single()
        val target = day(40)
        // The values come straight from Calendar, so the month passed here is zero-based.
        picker.onDayOfMonthSelected(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH))
        click(picker.view!!.findViewById(com.fourmob.datetimepicker.R.id.done))
        assertEquals(ymd(target), days(main).currentTabDate)
        // The picked day has one data row, and its event and holiday sections show their
        // placeholder rows under the headings.
        assertEquals(listOf("UK_GDP", "事件", "暂无重要事件", "假期", "暂无假期公告"), rows(main))
    }

    @Test
    fun theFilterKeepsOnlyTheChosenImportanceAndLabels() {
        val main = calendarTab()
        rows(main)
        val popup = filterPopup(main)
        // Each click toggles one choice. The sets asserted below show that low ends on, while
        // high, middle and the dollar label end off.
        click(popup.findViewById(R.id.calendar_filter_low))
        click(popup.findViewById(R.id.calendar_filter_high))
        click(popup.findViewById(R.id.calendar_filter_middle))
        click(popup.findViewById(R.id.calendar_filter_dollar))
        click(popup.findViewById(R.id.calendar_filter_sure))
        assertEquals(hashSetOf("低"), days(main).importanceSet)
        assertEquals(hashSetOf("金银", "石油"), days(main).judgeSet)
        // Only the low-importance data row is left, and the event and holiday sections are
        // unchanged by the filter.
        assertEquals(listOf("JP_CA", "事件", "美联储主席发表讲话", "假期", "瑞士股市休市"), rows(main))
    }

    @Test
    fun eachFilterGroupKeepsAtLeastOneChoice() {
        val main = calendarTab()
        rows(main)
        val popup = filterPopup(main)
        click(popup.findViewById(R.id.calendar_filter_gold))
        click(popup.findViewById(R.id.calendar_filter_oil))
        // The toast log is cleared so getTextOfLatestToast can only report the toast caused by the
        // next click.
        ShadowToast.reset()
        // With gold and oil already off, dollar is the last label left, so its click is refused
        // with a toast and it stays selected.
        click(popup.findViewById(R.id.calendar_filter_dollar))
        assertEquals("至少选择一个", ShadowToast.getTextOfLatestToast())
        assertTrue(popup.findViewById<TextView>(R.id.calendar_filter_dollar).isSelected)
        click(popup.findViewById(R.id.calendar_filter_middle))
        ShadowToast.reset()
        // Once middle is off, high is the only importance left, so it is refused in the same way.
        click(popup.findViewById(R.id.calendar_filter_high))
        assertEquals("至少选择一个", ShadowToast.getTextOfLatestToast())
        assertTrue(popup.findViewById<TextView>(R.id.calendar_filter_high).isSelected)
    }

    @Test
    fun aRecreatedScreenKeepsOneDayListOnTheTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<ViewGroup>(R.id.main_tabs).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate destroys the activity and builds a new one from the saved state, including the
        // fragments that were restored.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one day list must sit in the calendar's child fragments, so restoring the tab
        // does not stack a second list beside the restored one.
        assertEquals(1, calendar(controller.get()).childFragmentManager.fragments.filterIsInstance<CalendarSolFragment>().size)
    }

    @Test
    fun aDayWithoutEntriesShowsAnEmptyRowInEachSection() {
        val main = calendarTab()
        rows(main)
        // The parent cell of title 20 is clicked. It is five cells past today's index 15, so the
        // selected date becomes day(5).
        click(days(main).navBar.getTitleView(20)!!.parent as View)
        assertEquals(ymd(day(5)), days(main).currentTabDate)
        // All three sections of an empty day show their placeholder rows.
        assertEquals(listOf("暂无经济数据", "事件", "暂无重要事件", "假期", "暂无假期公告"), rows(main))
    }
}
