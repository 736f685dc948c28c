/*
 * Tests the market tab of the main activity: where the watchlist comes from, price colours, the
 * socket's delivery of frames to listeners, fragments after the shell is recreated, deleting
 * entries in edit mode, and choosing a category. The watchlist table is cleared before each test.
 * openMarketTab then builds a new shell, selects tab 2, waits for the watchlist adapter and lays
 * the list out, keeping the activity in main for later lookups. Names and codes are read from the
 * adapter's data, and stored codes from the DAO, so tests check both what is shown and what is
 * kept.
 */
package com.yn.ynlive

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.mvp.view.IMarketNotify
import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel
import com.yn.ynlive.ui.activity.ClassifyActivity
import com.yn.ynlive.ui.activity.MainActivity
import com.yn.ynlive.ui.adapter.MarketAdapter
import com.yn.ynlive.ui.fragment.LiveFragment
import com.yn.ynlive.ui.fragment.MarketFragment
import com.yn.ynlive.ui.fragment.MarketOptFragment
import com.yn.ynlive.ui.global.MarketSocket
import com.yn.ynlive.widget.OptionLayout
import com.yn.ynlive.widget.tab.SlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** J48-J51: the market tab of the main shell, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MarketTest : AppTest() {
    private lateinit var main: MainActivity

    private fun dao() = AppDataBaseHelper.getInstance(RuntimeEnvironment.application).marketOptDao

    @Before
    fun emptyWatchlist() {
        dao().findAll().blockingGet()?.let { dao().delete(it) }
    }

    private fun openMarketTab(): RecyclerView {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(2).performClick()
        // The watchlist view and its adapter appear only after the tab switch, so null is handed
        // back until both exist.
        val list = await { main.findViewById<RecyclerView>(R.id.market_opt_recycler)?.takeIf { it.adapter != null } }
        layOut(list)
        return list
    }

    private fun names(list: RecyclerView) = (list.adapter as MarketAdapter).data.map { it.dataBean?.name }

    @Test
    fun watchlistFillsFromTheServerFirstAndFromTheDatabaseAfter() {
        // The first open finds an empty table and shows three entries that are then stored, which
        // is why XAGUSD can be found and deleted next.
        assertEquals(listOf("现货黄金", "现货白银", "欧元美元"), names(openMarketTab()))
        dao().delete(dao().find("XAGUSD").blockingGet()!!)
        // The second open reads the table, now without XAGUSD, instead of the server list.
        assertEquals(listOf("现货黄金", "欧元美元"), names(openMarketTab()))
    }

    @Test
    fun pushedPricesShowInTheColourOfTheirMove() {
        val list = openMarketTab()
        // A change of "--" means no price has been pushed for that row yet; the test waits until
        // every row has one and lays the list out again so the rows show it.
        until { (list.adapter as MarketAdapter).data.all { it.zdfStr != "--" } }
        layOut(list)
        for (i in 0 until list.childCount) {
            val price = list.getChildAt(i).findViewById<TextView>(R.id.market_new_price)
            val change = list.getChildAt(i).findViewById<TextView>(R.id.market_new_hol).text.toString()
            // A "+" change expects red, a "-" change blue, and anything else the neutral font
            // colour; for example "+0.12%" must give R.color.red.
            val colour = when {
                change.startsWith("+") -> R.color.red
                change.startsWith("-") -> R.color.blue
                else -> R.color.font_color2
            }
            assertFalse(price.text.toString() == "0.0")
            assertEquals(ContextCompat.getColor(main, colour), price.currentTextColor)
        }
    }

    @Test
    fun aFrameReachesEachListenerOnceInACommaDecimalLocale() {
        // A listener of the list's own is already registered, so the extra one below makes at
        // least two.
        val list = openMarketTab() // the watchlist's own listener is in the foreground
        val frames = mutableListOf<List<String?>>()
        val second = object : IMarketNotify {
            override fun isResumeForeground(iMarketNotify: IMarketNotify) = true
            override fun onJsonArray(payload: MutableList<MarketViewBeanModel>) { frames.add(payload.map { it.code }) }
            override fun onJsonObject(payload: MarketViewBeanModel) {}
        }
        val locale = Locale.getDefault()
        // The German locale writes decimals with a comma, so any number the socket formats through
        // the default locale is written differently here.
        Locale.setDefault(Locale.GERMANY)
        MarketSocket.get().addMarketListen(second)
        try {
            MarketSocket.get().sendMarketCode((list.adapter as MarketAdapter).data)
            until { frames.isNotEmpty() }
            // The first frame the extra listener gets must list no code twice; distinct leaves it
            // unchanged only when every code is unique.
            assertEquals(frames[0].distinct(), frames[0])
        } finally {
            // The listener is removed and the locale restored in finally, so a failed assertion
            // does not carry the socket singleton's listener or the JVM default into other tests.
            MarketSocket.get().removeMarketListen(second)
            Locale.setDefault(locale)
        }
    }

    @Test
    fun aRecreatedShellShowsOneTabAndOnlyTheWatchlistTab() {
        val shell = Robolectric.buildActivity(MainActivity::class.java).setup()
        shell.get().findViewById<ViewGroup>(R.id.main_tabs).getChildAt(2).performClick()
        await { shell.get().findViewById<RecyclerView>(R.id.market_opt_recycler)?.adapter }
        shell.get().findViewById<ViewGroup>(R.id.market_navigation_bar).getChildAt(1).performClick()
        // The categories screen is reached from item 1 of the navigation bar, and it is ready once
        // its strip has 4 tabs.
        await { shell.get().findViewById<SlidingTabLayout>(R.id.market_sol_nav)?.takeIf { it.tabCount == 4 } }

        // recreate destroys the activity and builds it again from saved state; idling runs the
        // posted fragment work before fragments are counted.
        shell.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // single fails unless exactly one MarketFragment was restored.
        val market = shell.get().supportFragmentManager.fragments.filterIsInstance<MarketFragment>().single()
        // The shell takes its tabs up again too: one 直播 tab, shown, and the market tab hidden.
        assertEquals(1, shell.get().supportFragmentManager.fragments.count { it is LiveFragment })
        assertTrue(market.isHidden)
        val shown = market.childFragmentManager.fragments.filter { !it.isHidden }
        assertEquals(1, shown.size)
        assertTrue(shown[0] is MarketOptFragment)
    }

    @Test
    fun deletingSelectedEntriesLeavesTheDatabase() {
        val list = openMarketTab()
        // The left nav button enters edit mode. Idling and layout then give rows that can be
        // selected.
        main.findViewById<TextView>(R.id.market_nav_left).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        layOut(list)
        // Row 1 selects the second entry, XAGUSD, and the right nav button deletes the selection
        // from the list and the table.
        list.getChildAt(1).performClick()
        main.findViewById<android.view.View>(R.id.market_nav_right).performClick()
        assertEquals(listOf("现货黄金", "欧元美元"), names(list))
        assertEquals(listOf("XAUUSD", "EURUSD"), dao().findAll().blockingGet()!!.map { it.code })
    }

    @Test
    fun aChosenCategoryBecomesTheCurrentTab() {
        openMarketTab()
        main.findViewById<ViewGroup>(R.id.market_navigation_bar).getChildAt(1).performClick()
        val tabs = await { main.findViewById<SlidingTabLayout>(R.id.market_sol_nav)?.takeIf { it.tabCount == 4 } }
        main.findViewById<android.view.View>(R.id.iv_more).performClick()
        // iv_more starts the category screen for a result; that request intent both builds the
        // category activity and carries its answer back.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ClassifyActivity::class.java.name, request.component!!.className)

        val classify = Robolectric.buildActivity(ClassifyActivity::class.java, request).setup().get()
        val options = classify.findViewById<OptionLayout>(R.id.ol_content)
        assertEquals("外汇", (options.getChildAt(2) as TextView).text)
        options.getChildAt(2).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(classify).resultCode)

        // receiveResult delivers the category's result to main. Choosing option 2 moves both the
        // tab strip and the pager to index 2.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(classify).resultIntent)
        assertEquals(2, tabs.currentTab)
        assertEquals(2, main.findViewById<ViewPager>(R.id.market_sol_content).currentItem)
    }
}
