/*
 * Drives the live tab of the main activity under Robolectric and checks it: the grid's course
 * titles, the banner's first title, and where the banner, the grid rows and the header entries
 * lead. Before each test, the shell is built fresh, the live list's adapter is waited for, and the
 * grid is laid out, so every test starts on the same first banner page with its rows on screen.
 * Each click records the intent it starts on the activity's shadow. The test then reads that
 * intent with opened() and compares its target class and its "id" extra.
 */
package com.yn.ynlive

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.yn.ynlive.ui.activity.CollectActivity
import com.yn.ynlive.ui.activity.CourseActivity
import com.yn.ynlive.ui.activity.CourseListActivity
import com.yn.ynlive.ui.activity.LiveSearchActivity
import com.yn.ynlive.ui.activity.MainActivity
import com.yn.ynlive.ui.activity.PlayActivity
import com.yn.ynlive.ui.adapter.LiveIndexAdapter
import com.yn.ynlive.widget.BannerLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J7, J8: the live tab of the main shell, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LiveHomeTest : AppTest() {
    private lateinit var main: MainActivity
    private lateinit var grid: RecyclerView

    @Before
    fun openLiveTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // takeIf yields null while the list has no adapter, so await is handed null until the data
        // has bound.
        grid = await { main.findViewById<RecyclerView>(R.id.live_list).takeIf { it.adapter != null } }
        // getChildAt only returns rows that a layout pass has created, so the grid is laid out
        // before any row is touched.
        layOut(grid)
    }

    /**
     * nextStartedActivity takes the intent it returns off the shadow's queue, so each call gives
     * the next started screen, or null when none is left.
     */
    private fun opened() = shadowOf(main).nextStartedActivity

    /** Taps the banner's page [steps] pages after the current one (the pager's child at that position). */
    private fun tapBanner(steps: Int) {
        val pager = main.findViewById<BannerLayout>(R.id.live_search_banner).viewPager
        // The offset adds to wherever earlier taps left the pager; with 0 the page stays as it is.
        pager.currentItem += steps
        // Laying out again makes the pager create the child for its new current item before it is
        // searched for.
        layOut(pager)
        // Pager children are not kept in page order, so the private position field of each child's
        // LayoutParams is read by reflection to find the current page's child; first throws if no
        // child matches.
        val position = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }
        (0 until pager.childCount).map { pager.getChildAt(it) }
                .first { position.getInt(it.layoutParams) == pager.currentItem }.performClick()
    }

    @Test
    fun liveTabShowsTheBannerAndTheMostWatchedCourses() {
        assertEquals(listOf("阳线与阴线", "黄金是什么", "黄金的价格", "MACD详解"),
                (grid.adapter as LiveIndexAdapter).data.map { it.title })
        val banner = main.findViewById<BannerLayout>(R.id.live_search_banner)
        assertEquals("黄金是什么", banner.findViewById<TextView>(R.id.banner_layout_title).text)
        assertEquals(View.GONE, main.findViewById<View>(R.id.live_head).visibility)
    }

    @Test
    fun bannerAndGridItemsOpenTheirLesson() {
        tapBanner(0)
        var open = opened()
        assertEquals(PlayActivity::class.java.name, open.component!!.className)
        assertEquals(101, open.getIntExtra("id", -1))

        // Child 0 holds the header entries (see the last test), so rows of course data start at
        // child 1.
        grid.getChildAt(1).findViewById<View>(R.id.list_live_index_btn).performClick()
        open = opened()
        assertEquals(PlayActivity::class.java.name, open.component!!.className)
        assertEquals(201, open.getIntExtra("id", -1))
    }

    @Test
    fun bannerAndGridItemsWithARouteTakeIt() {
        grid.getChildAt(3).findViewById<View>(R.id.list_live_index_btn).performClick()
        var open = opened()
        assertEquals(PlayActivity::class.java.name, open.component!!.className)
        assertEquals(102, open.getIntExtra("id", -1))

        // Each tapBanner adds to the last offset: this tap goes two pages on from the start and
        // the next one two more.
        tapBanner(2)
        open = opened()
        assertEquals(CourseActivity::class.java.name, open.component!!.className)
        assertEquals(3, open.getIntExtra("id", -1))

        tapBanner(2)
        assertEquals(CourseListActivity::class.java.name, opened().component!!.className)
    }

    @Test
    fun headerEntriesOpenSearchCollectAndTheCourseList() {
        val header = grid.getChildAt(0)
        // Each entry is clicked and its intent read before the next click, so every pair is
        // checked against the one intent it started.
        for ((id, screen) in listOf(R.id.live_search_search to LiveSearchActivity::class.java,
                R.id.live_search_collect to CollectActivity::class.java,
                R.id.live_search_av_more to CourseListActivity::class.java)) {
            header.findViewById<View>(id).performClick()
            assertEquals(screen.name, opened().component!!.className)
        }
    }
}
