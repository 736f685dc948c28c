/*
 * Builds the date tab strip for the calendar screen and keeps track of which tab is highlighted.
 * generateDateItem must run first: it fills dateLongList with day-start timestamps centred on a
 * given time and writes a "dd,weekday" title for each into navTitleList. The adapter from
 * getPageAdapter reads those titles and marks the centre tab (position 15) as selected.
 * updateSelectedColor then moves the highlight between tab title views, and
 * oldSelectTabViewPosition, shared with the adapter, remembers the last highlighted tab.
 */
package com.yn.ynlive.mvp.presenter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.SpannableString
import android.text.format.DateFormat

import com.yn.ynlive.base.BaseFragmentAdapter
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.view.ICalendarSolView
import com.yn.ynlive.util.DateTimeUtil
import com.yn.ynlive.widget.tab.CalendarTabLayout

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 日历界面的Presenter.
 */

class CalendarSolPresenter : BasePresenter<ICalendarSolView>() {
    /**
     * Holds exactly generateItemCount entries when that count is odd; an even count such as 30
     * gives 14 + 1 + 14 = 29.
     */
    var dateLongList = mutableListOf<Long>() //时间戳集合
    var generateItemCount = 31  //日期生成的个数
    /**
     * The array size is fixed from generateItemCount when the presenter is created, so raising the
     * count later would overflow it in generateDateItem.
     */
    var navTitleList = arrayOfNulls<String>(generateItemCount) //日期导航的标题
    /**
     * -1 means no tab has been highlighted yet, so updateSelectedColor has nothing to reset.
     */
    private var oldSelectTabViewPosition = -1

    override fun onInitialized() {}

    /**
     * 生成日期
     *
     * @param time 时间戳
     */
    fun generateDateItem(time: Long) {
        var time = time
        dateLongList.clear()

        // Formatting to yyyyMMdd and parsing it back moves time to local midnight of its day; if
        // parsing fails, the original timestamp is used as the centre.
        try {
            val dateFormat = SimpleDateFormat("yyyyMMdd")
            val currentDateStr = dateFormat.format(Date(time))
            time = dateFormat.parse(currentDateStr).time

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val millisecondsPerDay = 24 * 60 * 60 * 1000L

        // With 31 items, (31 - 1) / 2 = 15, so the loop adds the 15 days before the centre, oldest
        // first, keeping the list in ascending order.
        for (i in (generateItemCount - 1) / 2 downTo 1) {
            val dayMillis = time - i * millisecondsPerDay

            dateLongList.add(dayMillis)
        }
        dateLongList.add(time)

        for (i in 1..(generateItemCount - 1) / 2) {
            val dayMillis = time + i * millisecondsPerDay

            dateLongList.add(dayMillis)
        }
        val calendar = Calendar.getInstance()
        for (i in dateLongList.indices) {
            val dateStr = DateFormat.format("dd", dateLongList[i]) as String

            calendar.timeInMillis = (dateLongList[i])
            // Each title is the two-digit day, a comma, then the weekday text for
            // Calendar.DAY_OF_WEEK, for example "07," followed by getWeekdays of that day.
            navTitleList[i] = dateStr + "," + DateTimeUtil.getWeekdays(calendar.get(Calendar.DAY_OF_WEEK))

        }

    }

     fun getPageAdapter(fm: FragmentManager, fragmentList: ArrayList<Fragment>): BaseFragmentAdapter? {
        return object : BaseFragmentAdapter(fm, fragmentList) {

            override fun getPageTitle(position: Int): CharSequence {
                val tabTitleStr = navTitleList[position]
                // Position 15 is the centre entry of the 31 generated days, i.e. the day passed to
                // generateDateItem; it is hard-coded and does not follow generateItemCount.
                val isSelect = position == 15
                if (isSelect) {
                    oldSelectTabViewPosition = position
                }

                // Throws if generateDateItem has not yet filled this slot.
                return getColorCharSequence(tabTitleStr!!, isSelect)
            }
        }
    }

    private fun getColorCharSequence(title: String, isSelect: Boolean): SpannableString {
        return SpannableString(title)

    }

    /**
     * 更新选中的位置
     *
     * @param position 位置
     */
     fun updateSelectedColor(position: Int) {
        // Without a view the layout stays null: every title update is skipped, but position is
        // still recorded below.
        var calendarTabLayout: CalendarTabLayout? = null

        if (mView != null)
            calendarTabLayout = mView!!.navBar

        val currentWeekTitle = calendarTabLayout?.getTitleView(position)
        val currentDateTitle = calendarTabLayout?.getTitleView2(position)
        val selectCurrentTimeString = currentWeekTitle?.text.toString()
        val selectCurrentDateString = currentDateTitle?.text.toString()

        // The previously highlighted tab is rewritten as unselected before the new one is marked,
        // so at most one tab is shown as selected.
        if (oldSelectTabViewPosition != -1) {

            val lastWeekTitle = calendarTabLayout?.getTitleView(oldSelectTabViewPosition)
            val lastDateTitle = calendarTabLayout?.getTitleView2(oldSelectTabViewPosition)
            val oldSelectTimeString = lastWeekTitle?.text.toString()
            val oldSelectDateString = lastDateTitle?.text.toString()

            val oldCharS = getColorCharSequence(oldSelectTimeString, false)
            val oldDataCharS = getColorCharSequence(oldSelectDateString, false)

            lastWeekTitle?.text = (oldCharS)
            lastDateTitle?.text = (oldDataCharS)

        }
        val selectTimeCharS = getColorCharSequence(selectCurrentTimeString, true)
        val selectDateCharS = getColorCharSequence(selectCurrentDateString, true)

        currentWeekTitle?.text = (selectTimeCharS)
        currentDateTitle?.text = (selectDateCharS)
        oldSelectTabViewPosition = position
    }
}
