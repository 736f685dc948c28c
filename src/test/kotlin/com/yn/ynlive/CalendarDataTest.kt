/*
 * Robolectric tests of the calendar's data tab and of CalendarDataActivity for one series. dataTab
 * opens MainActivity, picks bottom tab 3 and then the CalendarFragment's navigation title 1,
 * idling the main looper after each step so that the clicks and fragment changes take effect.
 * series starts the series screen with the type, code and name extras and returns once the history
 * adapter is set. The tests then read the category and series lists, the started intent, the
 * series header, the history rows and their column titles, and the load-more paging.
 */
package com.yn.ynlive

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.yn.ynlive.ui.activity.CalendarDataActivity
import com.yn.ynlive.ui.activity.MainActivity
import com.yn.ynlive.ui.adapter.CalendarDataContentAdapter
import com.yn.ynlive.ui.adapter.CalendarDataHistoryAdapter
import com.yn.ynlive.ui.fragment.CalendarFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J58, J59: the data tab's categories and one series' chart, explanation and history, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CalendarDataTest : AppTest() {

    private fun dataTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() throws unless exactly one CalendarFragment is attached.
        val calendar = main.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single()
        (calendar.vNavigationBar.getTitleView(1) as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun names(list: RecyclerView): List<String> {
        // The whole window is laid out so that the list has child views; only rows on screen are
        // counted.
        layOut(list.rootView)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_calendar_data_title).text.toString() }
    }

    private fun series(type: String, code: String, name: String): CalendarDataActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CalendarDataActivity::class.java)
                .putExtra("type", type).putExtra("code", code).putExtra("name", name)
        val screen = Robolectric.buildActivity(CalendarDataActivity::class.java, intent).setup().get()
        // The history adapter is set only when the first page of rows has come back, so returning
        // here means data is present.
        await { screen.vHistoryContent.adapter }
        return screen
    }

    private fun rows(screen: CalendarDataActivity) = (screen.vHistoryContent.adapter as CalendarDataHistoryAdapter).data

    /**
     * The three floating header titles and the three history column titles, in that order; the
     * test expects the same three labels repeated.
     */
    private fun titles(screen: CalendarDataActivity) =
            listOf(screen.vFloatTitle1, screen.vFloatTitle2, screen.vFloatTitle3, screen.vHistoryTitle1!!, screen.vHistoryTitle2!!, screen.vHistoryTitle3!!)
                    .map { it.text.toString() }

    @Test
    fun theDataTabListsHotSeriesCategoriesAndTheSeriesOfTheChosenOne() {
        val main = dataTab()
        val hot = main.findViewById<LinearLayout>(R.id.calendar_data_tab)
        // The hot-series bar is filled later, so the test waits until it has children.
        await { hot.takeIf { it.childCount > 0 } }
        assertEquals(listOf("美国CPI年率", "SPDR黄金ETF持仓"), (0 until hot.childCount).map { (hot.getChildAt(it) as TextView).text.toString() })
        val types = main.findViewById<RecyclerView>(R.id.calendar_data_type)
        val content = main.findViewById<RecyclerView>(R.id.calendar_data_content)
        await { content.adapter as? CalendarDataContentAdapter }
        assertEquals(listOf("美国数据", "持仓报告"), names(types))
        assertEquals(listOf("美国CPI年率"), names(content))
        types.getChildAt(1).performClick()
        // Choosing category 1 reloads the content list; the test waits for its two series.
        assertTrue(until { (content.adapter as CalendarDataContentAdapter).data.size == 2 })
        assertEquals(listOf("SPDR黄金ETF持仓", "CFTC黄金非商业持仓"), names(content))
        assertTrue(types.getChildAt(1).isSelected && !types.getChildAt(0).isSelected)
        content.getChildAt(1).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(CalendarDataActivity::class.java.name, open.component!!.className)
        // The started intent carries the clicked series' type, code and name under the same extra
        // keys that series() uses.
        assertEquals(listOf("cftc", "CFTC_GOLD", "CFTC黄金非商业持仓"), listOf("type", "code", "name").map { open.getStringExtra(it) })
    }

    @Test
    fun aSeriesShowsItsChartExplanationAndNewestHistory() {
        val screen = series("finance", "US_CPI", "美国CPI年率")
        assertEquals("美国CPI年率", screen.vTitle.text.toString())
        assertEquals(View.VISIBLE, screen.vTrend!!.visibility)
        assertEquals("公布机构: 美国劳工部", screen.vAgency!!.text.toString())
        assertEquals("发布频率: 每月一次", screen.vFrequency!!.text.toString())
        // The first page holds 20 rows, and row 0 is the newest.
        assertEquals(20, rows(screen).size)
        assertEquals(listOf("3", "2.90", "3"), rows(screen)[0].let { listOf(it.reality, it.before, it.forecast) })
        assertEquals(List(2) { listOf("前值(%)", "预测值(%)", "公布值(%)") }.flatten(), titles(screen))
    }

    @Test
    fun olderHistoryLoadsUntilThereIsNoMore() {
        val screen = series("etf", "SPDR_GOLD", "SPDR黄金ETF持仓")
        // The oldest time on the first page; load-more must append 5 rows (20 + 5 = 25), each with
        // a smaller time.
        val oldest = rows(screen).last().time!!
        screen.vRefreshLayout.autoLoadMore()
        assertTrue(until { rows(screen).size == 25 })
        assertTrue(rows(screen).drop(20).all { it.time!!.toLong() < oldest.toLong() })
        // the first load-more ends 200 ms after its rows came
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Cleared so that await only sees the toast from the next load.
        ShadowToast.reset()
        // The load still starts, but it adds no rows, so the size stays 25 and a no-more-data
        // toast shows.
        assertTrue(screen.vRefreshLayout.autoLoadMore())
        assertEquals("已无更多数据", await { ShadowToast.getTextOfLatestToast() })
        assertEquals(25, rows(screen).size)
    }

    @Test
    fun theHistoryColumnsAreTitledByTheSeriesType() {
        // etf and cftc series each get their own three column titles, shown both in the floating
        // header and above the history.
        assertEquals(List(2) { listOf("净持仓量(盎司)", "净持仓量(吨)", "增减(吨)") }.flatten(),
                titles(series("etf", "SPDR_GOLD", "SPDR黄金ETF持仓")))
        assertEquals(List(2) { listOf("多头持仓", "空头持仓", "多空净持仓") }.flatten(),
                titles(series("cftc", "CFTC_GOLD", "CFTC黄金非商业持仓")))
    }
}
