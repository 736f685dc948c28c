/*
 * Drives the second tab of MainActivity under Robolectric: a FlashHeadFragment with a tab bar and
 * a pager of FlashFragment pages, its filter popup, its push socket and item sharing. open builds
 * the activity, switches tabs and returns the head once the first page has rows. page looks up a
 * page fragment by the code in its nav argument, since pages exist only after the pager has made
 * them. Live changes go through admin, which calls the backend's admin routes over HTTP. Tests
 * that add items delete them again before asserting, so later tests see the same data. socketOpen
 * and presenterField read the presenter's private fields by reflection, so renaming those fields
 * breaks these tests.
 */
package com.yn.ynlive

import android.Manifest
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yn.ynlive.mvp.presenter.FlashHeadPresenter
import com.yn.ynlive.ui.activity.MainActivity
import com.yn.ynlive.ui.fragment.FlashFragment
import com.yn.ynlive.ui.fragment.FlashHeadFragment
import org.java_websocket.client.WebSocketClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * J42–J47: the flash tab of MainActivity, its pages per category, older items, live pushes, the
 * filter, expanding an item with the floating date, and sharing an item.
 */
@RunWith(RobolectricTestRunner::class)
class FlashTest : AppTest() {

    /**
     * Both are set by open. controller is kept so a test can destroy the activity, and main
     * supplies the window manager and the decor view.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    /** The second tab of the main screen, once its first page holds items. */
    private fun open(): FlashHeadFragment {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        main.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(1).performClick()
        val head = await { main.supportFragmentManager.fragments.filterIsInstance<FlashHeadFragment>().firstOrNull() }
        until { page(head, 0).adapter?.data?.isNotEmpty() == true }
        return head
    }

    /** The page of the tab at [index] (tab codes in the seed's order), once the pager made it. */
    private fun page(head: FlashHeadFragment, index: Int): FlashFragment {
        // Index 0 is the 全部 tab, whose code joins all the category codes with |.
        val code = listOf("global|gold|oil|forex|stock", "gold", "oil", "forex", "stock")[index]
        return await {
            // The code is matched with quotes on both sides, so "gold" does not also match the
            // combined code of the 全部 tab.
            head.childFragmentManager.fragments.filterIsInstance<FlashFragment>()
                    .firstOrNull { it.arguments!!.getString("nav")!!.contains("\"code\":\"$code\"") }
        }
    }

    private fun titles(page: FlashFragment): List<String?> = page.adapter!!.data.map { it.title }

    /**
     * Collects the text of every visible TextView in a view tree, depth first. A view that is not
     * VISIBLE hides its whole subtree, and other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun row(page: FlashFragment, position: Int): View {
        layOut(main.window.decorView)
        // The layout pass lets the recycler bind rows first. !! fails the test if the position has
        // no view holder on screen.
        return page.vRecycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns the first window that contains the view with this id, or null when no window has it.
     */
    private fun popupWith(id: Int): View? =
            Shadow.extract<ShadowWindowManagerImpl>(main.windowManager).views.firstOrNull { it.findViewById<View>(id) != null }

    /** The stand-in server's admin routes, which push each change to the flash socket. */
    private fun admin(action: String, vararg params: Pair<String, String>) {
        // Values are URL-encoded and names are not, so parameter names must stay plain ASCII.
        val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val connection = URL(TestBackend.backend.baseUrl() + "v2/kuaixun/admin/" + action + "?" + query).openConnection() as HttpURLConnection
        // Reading the status sends the request. Closing the body afterwards completes the
        // exchange.
        assertEquals(200, connection.responseCode)
        connection.inputStream.close()
    }

    /**
     * getDeclaredField sees only fields declared on FlashHeadPresenter itself, not those of its
     * superclasses.
     */
    private fun presenterField(presenter: FlashHeadPresenter?, name: String): Any? =
            FlashHeadPresenter::class.java.getDeclaredField(name).apply { isAccessible = true }.get(presenter)

    /**
     * A presenter whose socket field is still null counts as not open.
     */
    private fun socketOpen(head: FlashHeadFragment): Boolean =
            (presenterField(head.mPresenter, "mFlashSocket") as WebSocketClient?)?.isOpen == true

    @Test
    fun flashTabListsEachCategoryNewestFirst() {
        val head = open()
        val tabs = head.vTab
        assertEquals(listOf("全部", "黄金", "原油", "外汇", "股市"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        val all = page(head, 0)
        // newest first; the "yn" news item of the seed is dropped, the calendar items stay
        assertEquals(listOf("cjrl", "cjrl", "kx"), all.adapter!!.data.take(3).map { it.type })
        assertEquals("日本央行利率决议", titles(all)[0])
        assertTrue(all.adapter!!.data.none { it.type == "yn" })
        // The first row's visible text must include its previous-value line.
        assertTrue(texts(row(all, 0)).any { it.contains("前值：1.2%") })

        head.vContent.currentItem = 1
        val gold = page(head, 1)
        until { gold.adapter?.data?.isNotEmpty() == true }
        // the seed's gold items are the kx items about gold (and one "yn" item, dropped)
        assertEquals(6, gold.adapter!!.data.size)
        assertTrue(gold.adapter!!.data.all { it.type == "kx" && it.title!!.contains("金") })
        assertEquals("现货黄金日内上涨0.5%（12-18）", titles(gold)[0])

        // 全部 → 原油 → 全部: the pager builds 全部's view again, and it shows its rows once more
        head.vContent.currentItem = 2
        head.vContent.currentItem = 0
        // until's result is asserted here, so the test fails if the rebuilt recycler never shows
        // all of the adapter's rows.
        assertTrue(until { all.vRecycler.isAttachedToWindow && all.vRecycler.adapter?.itemCount == all.adapter!!.data.size })
        assertTrue(texts(row(all, 0)).any { it.contains("前值：1.2%") })
    }

    @Test
    fun loadingMoreAppendsOlderItemsUntilNoneAreLeft() {
        val all = page(open(), 0)
        val first = titles(all)
        // onLoadMore is called directly with the page's refresh view, with no scrolling needed.
        all.onLoadMore(all.vRefreshPull as RefreshLayout)
        until { titles(all).size > first.size }
        // Older items are appended: the first page stays as a prefix, and the item ids stay in
        // descending order across both pages.
        assertEquals(first, titles(all).take(first.size))
        assertTrue(titles(all).last()!!.contains("12-17"))
        val ids = all.adapter!!.data.map { it.itemId!!.toInt() }
        assertEquals(ids.sortedDescending(), ids)

        all.onLoadMore(all.vRefreshPull as RefreshLayout)
        // A second load finds nothing and shows a toast, and the list keeps its size.
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "已无更多数据" })
        assertEquals(ids.size, all.adapter!!.data.size)

        // a pull to refresh shows the newest page again, once
        all.onRefresh(all.vRefreshPull as RefreshLayout)
        assertTrue(until { titles(all) == first })
    }

    @Test
    fun pushesAddChangeAndDeleteItemsOfTheirTabs() {
        val head = open()
        val all = page(head, 0)
        val gold = page(head, 1)
        // Waits until the gold page exists and the socket is open, so the pushes below reach both
        // pages.
        until { gold.adapter != null && socketOpen(head) }

        admin("add", "type" to "kx", "class" to "stock", "time" to "2026-12-18 15:00:00", "title" to "股市快讯推送", "importance" to "高")
        assertTrue(until { titles(all)[0] == "股市快讯推送" })
        // the global tab takes a class among its code's parts; the gold tab does not take stock
        assertFalse(titles(gold).contains("股市快讯推送"))
        // The pushed row's id is kept so the same item can be changed and then deleted.
        val id = all.adapter!!.data[0].id!!

        admin("change", "id" to id, "title" to "股市快讯更正")
        assertTrue(until { titles(all)[0] == "股市快讯更正" })

        admin("delete", "id" to id)
        assertTrue(until { !titles(all).contains("股市快讯更正") })
        assertEquals("日本央行利率决议", titles(all)[0])

        // the 股市 tab takes its pushes though the 原油 tab before it was never opened
        head.vContent.currentItem = 4
        val stock = page(head, 4)
        until { stock.adapter?.data?.isNotEmpty() == true }
        admin("add", "type" to "kx", "class" to "stock", "time" to "2026-12-18 15:05:00", "title" to "股市快讯再推送", "importance" to "高")
        val pushed = await { all.adapter!!.data.firstOrNull { it.title == "股市快讯再推送" } }
        // runCatching keeps a timeout from skipping the cleanup delete. The outcome is asserted
        // only after the server's data is restored.
        val reached = runCatching { until { titles(stock)[0] == "股市快讯再推送" } }.isSuccess
        admin("delete", "id" to pushed.id!!) // the server's items stay as the other tests expect them
        assertTrue(reached)
    }

    @Test
    fun leavingTheMainScreenClosesTheSocketForGood() {
        val head = open()
        val presenter = head.mPresenter
        // the socket has opened and queued its heartbeat
        until { socketOpen(head) && (presenterField(presenter, "handler") as Handler).hasMessages(1) }
        val socket = presenterField(presenter, "mFlashSocket") as WebSocketClient
        // Destroying the activity must close the socket and remove the queued heartbeat.
        controller.destroy()
        assertTrue(until { socket.isClosed })
        // no heartbeat is left to open it again
        assertFalse((presenterField(presenter, "handler") as Handler).hasMessages(1))
    }

    @Test
    fun theFilterDoesNothingBeforeTheTabsHaveLoaded() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(1).performClick()
        // the tab is made without running the main looper, so the server's answers wait
        main.supportFragmentManager.executePendingTransactions()
        // ivRight opens the filter. Before the tabs load, no window with the confirm button may
        // appear.
        main.supportFragmentManager.fragments.filterIsInstance<FlashHeadFragment>().single().ivRight.performClick()
        assertNull(popupWith(R.id.flash_filter_sure))
    }

    @Test
    fun filterKeepsImportantCalendarItemsAndSwitchesLabels() {
        val head = open()
        val all = page(head, 0)
        // Reads the visible label texts of the first row.
        fun labels() = texts(row(all, 0).findViewById(R.id.flash_item_label))
        assertEquals(listOf("金银", "石油", "美元"), labels())

        head.ivRight.performClick()
        val pop = await { popupWith(R.id.flash_filter_sure) }
        // The label row (flash_filter_dk) is visible on the 全部 tab.
        assertEquals(View.VISIBLE, pop.findViewById<View>(R.id.flash_filter_dk).visibility)
        // Turns on important-only, toggles the wh label off, then confirms.
        pop.findViewById<CheckBox>(R.id.flash_filter_important).isChecked = true
        pop.findViewById<View>(R.id.flash_filter_wh).performClick()
        pop.findViewById<View>(R.id.flash_filter_sure).performClick()

        val cjrl = all.adapter!!.data.filter { it.type == "cjrl" }
        // Calendar items must all be high importance after the filter. kx items are not filtered
        // by importance, as the next checks show.
        assertTrue(cjrl.isNotEmpty() && cjrl.all { it.importance == "高" })
        assertFalse(titles(all).contains("欧元区GDP季率"))
        assertTrue(all.adapter!!.data.any { it.type == "kx" && it.importance != "高" })
        // With wh off, its label is gone from the row.
        assertEquals(listOf("金银", "石油"), labels())

        // pushes keep the filter: a 中 calendar item stays out, and a change or a delete brings no hidden item back
        until { socketOpen(head) }
        admin("add", "type" to "cjrl", "class" to "forex", "date" to "2026-12-18", "time" to "15:00", "title" to "美国零售销售月率", "importance" to "中")
        // hidden records, after each push, whether a filtered-out item is on screen. The final
        // assertion expects three false entries.
        val hidden = mutableListOf<Boolean>()
        fun hide() = hidden.add(titles(all).any { it == "欧元区GDP季率" || it == "美国零售销售月率" })
        // all.list is searched rather than the adapter, so the test knows the medium-importance
        // push arrived even though it stays hidden.
        val pushed = await { all.list!!.firstOrNull { it.title == "美国零售销售月率" } }
        hide()
        admin("add", "type" to "kx", "class" to "gold", "time" to "2026-12-18 15:00:00", "title" to "快讯推送", "importance" to "高")
        val kx = await { all.adapter!!.data.firstOrNull { it.title == "快讯推送" } }
        admin("change", "id" to kx.id!!, "title" to "快讯更正")
        until { titles(all).contains("快讯更正") }
        hide()
        admin("delete", "id" to kx.id!!)
        until { !titles(all).contains("快讯更正") }
        hide()
        admin("delete", "id" to pushed.id!!) // the server's items stay as the other tests expect them
        assertEquals(listOf(false, false, false), hidden)

        // the saved filter holds on the tab's next start
        val again = open().getFilterBean()
        // Opening the tab again reads the saved filter: important-only and jy stay on, and wh
        // stays off.
        assertTrue(again.isImportance && !again.isSelWh && again.isSelJy)
    }

    @Test
    fun filterKeepsOneLabelAndHidesItsLabelRowOnTheStockTab() {
        val head = open()
        head.ivRight.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        var pop = await { popupWith(R.id.flash_filter_sure) }
        val labels = listOf(R.id.flash_filter_jy, R.id.flash_filter_sy, R.id.flash_filter_wh).map { pop.findViewById<View>(it) }
        // Clicking all three labels turns off the first two. The third is refused with a toast,
        // because one label must stay selected.
        labels.forEach { it.performClick() }
        assertEquals(listOf(false, false, true), labels.map { it.isSelected })
        assertEquals("至少选测一项", ShadowToast.getTextOfLatestToast())
        // Reset selects every label again.
        pop.findViewById<View>(R.id.flash_filter_reset).performClick()
        assertTrue(labels.all { it.isSelected })
        pop.findViewById<View>(R.id.flash_filter_sure).performClick()

        head.vContent.currentItem = 4
        val stock = page(head, 4)
        until { stock.adapter?.data?.isNotEmpty() == true }
        head.ivRight.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tab switch may leave the earlier popup in place, so the test waits for a popup whose
        // label row is GONE on the stock tab.
        pop = await { popupWith(R.id.flash_filter_sure)?.takeIf { it.findViewById<View>(R.id.flash_filter_dk).visibility == View.GONE } }
        assertEquals(View.GONE, pop.findViewById<View>(R.id.flash_filter_dk).visibility)
    }

    @Test
    fun tappingAnItemExpandsItAndTheFloatingDateFollowsTheTopItem() {
        val all = page(open(), 0)
        // Tapping the first kx row sets isExpansion, and a second tap clears it.
        val position = all.adapter!!.data.indexOfFirst { it.type == "kx" }
        row(all, position).performClick()
        assertTrue(all.adapter!!.data[position].isExpansion)
        row(all, position).performClick()
        assertFalse(all.adapter!!.data[position].isExpansion)

        // After a 400-pixel scroll, the floating date must equal the first ten characters, the
        // date part, of the top visible item's dateTime.
        all.vRecycler.scrollBy(0, 400)
        val top = (all.vRecycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertTrue(top > 0)
        assertEquals(all.adapter!!.data[top].dateTime!!.substring(0, 10), all.vTime.text.toString())
    }

    @Test
    fun aPushedItemBoldsEachLabel() {
        val head = open()
        val all = page(head, 0)
        until { socketOpen(head) }
        admin("add", "type" to "kx", "class" to "gold", "time" to "2026-12-18 15:00:00", "title" to "【黄金】金价上涨，【原油】油价回落", "importance" to "高")
        until { titles(all)[0] == "【黄金】金价上涨，【原油】油价回落" }
        val detail = row(all, 0).findViewById<TextView>(R.id.flash_item_detail)
        val text = detail.text as Spanned
        // Collects the text covered by each StyleSpan in the detail view.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
        // The cleanup delete runs before the assertion, so a failure still leaves the server's
        // items as they were.
        admin("delete", "id" to all.adapter!!.data[0].id!!) // the server's items stay as the other tests expect them
        assertEquals(listOf("【黄金】", "【原油】"), bold)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics, so the lines' heights can be read
    fun aLongItemShowsEveryLineCollapsedAndExpanded() {
        val head = open()
        val all = page(head, 0)
        until { socketOpen(head) }
        // Nine characters repeated 60 times give 540 characters, enough to wrap onto many lines.
        val long = "金价短线走势分析，".repeat(60)
        admin("add", "type" to "kx", "class" to "gold", "time" to "2026-12-18 15:00:00", "title" to long, "importance" to "高")
        until { titles(all)[0] == long }
        fun lastLineFits(): Boolean {
            val detail = row(all, 0).findViewById<TextView>(R.id.flash_item_detail)
            // The last shown line is line min(lineCount, maxLines) − 1. It fits when its bottom is
            // no lower than the view's height.
            return detail.layout.getLineBottom(minOf(detail.lineCount, detail.maxLines) - 1) <= detail.height
        }
        assertTrue(lastLineFits())
        // measuring it again, at another width, asks for no further layout
        val detail = row(all, 0).findViewById<TextView>(R.id.flash_item_detail)
        // Measures again at half the width with an unbounded height.
        detail.measure(View.MeasureSpec.makeMeasureSpec(detail.width / 2, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertFalse(detail.isLayoutRequested)
        row(all, 0).performClick()
        assertTrue(all.adapter!!.data[0].isExpansion)
        assertTrue(lastLineFits())
    }

    @Test
    fun sharingAnItemOpensTheSharePopup() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val all = page(open(), 0)
        // Storage is granted up front, so the share goes straight to its popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        row(all, 0).findViewById<View>(R.id.v_share).performClick()
        // The share popup opens in its own window, found through the window manager.
        val pop = await { popupWith(R.id.share_qq) }
        pop.findViewById<View>(R.id.share_qq).performClick()
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast())
    }
}
