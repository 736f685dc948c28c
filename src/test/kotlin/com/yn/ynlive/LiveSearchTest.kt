/*
 * Tests the live search flow: opening search and collect from the live tab, searching by key, the
 * search history kept in preferences, the result screen, collecting rooms and entering them.
 * Helpers build each screen with Robolectric, from the intent the live tab starts or from one made
 * here. result() looks a key up straight through the data repository and hands the answer to the
 * result screen under the "data" extra. The tests set and read the history under the
 * "search_history" preference as comma-terminated keys, newest first. Server answers arrive
 * asynchronously, so assertions on them go through await or until.
 */
package com.yn.ynlive

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.ui.activity.AvLiveActivity
import com.yn.ynlive.ui.activity.CollectActivity
import com.yn.ynlive.ui.activity.LiveSearchActivity
import com.yn.ynlive.ui.activity.LiveSearchResultActivity
import com.yn.ynlive.ui.activity.MainActivity
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.util.PrefUtils
import com.yn.ynlive.widget.YnRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** J12–J17: finding, collecting and entering rooms, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LiveSearchTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** The intent the live tab's search or collect entry starts. */
    private fun fromLiveTab(entry: Int): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The search and collect entries are in the list's header row, so the adapter is waited
        // for before the entry is clicked.
        await { main.findViewById<RecyclerView>(R.id.live_list).adapter }
        main.findViewById<View>(entry).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * setClass points the given intent at screen, so an intent from the live tab or a bare
     * Intent() both start the wanted activity; setup runs it through create, start and resume.
     */
    private fun <A : Activity> start(screen: Class<A>, intent: Intent) =
            Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get()

    /**
     * blockingFirst waits for the repository's first answer, and data!! fails the test at once for
     * a key that finds no room.
     */
    private fun result(key: String) = start(LiveSearchResultActivity::class.java, Intent().putExtra("data",
            Gson().toJson(DataRepository.get().searchLive(key, "").blockingFirst().data!!.toStr())))

    private fun search(screen: Activity, key: String) {
        val box = screen.findViewById<EditText>(R.id.live_search)
        box.setText(key)
        // The search action is fed to onEditorAction directly, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Tag texts are read in the flow layout's child order, which is the order the tags are shown
     * in.
     */
    private fun tags(screen: Activity) = screen.findViewById<ViewGroup>(R.id.live_search_history).let { flow ->
        (0 until flow.childCount).map { flow.getChildAt(it).findViewById<TextView>(R.id.item_live_history_code) }
    }

    private fun history() = PrefUtils.getString(app, "search_history")

    @Test
    fun searchingAPassPhraseOpensItsResultAndMovesItFirstInTheHistory() {
        // The stored order is newest first, so text666 counts as the latest search here.
        PrefUtils.save(app, "search_history", "text666,gold888,")
        val screen = start(LiveSearchActivity::class.java, fromLiveTab(R.id.live_search_search))
        search(screen, "gold888")
        val open = await { shadowOf(screen).nextStartedActivity }
        assertEquals(LiveSearchResultActivity::class.java.name, open.component!!.className)
        assertEquals("黄金视频直播室", Gson().fromJson(open.getStringExtra("data"), LiveBean::class.java).appinfo!!.name)
        // Searching a key already in the history moves it to the front rather than adding it
        // again: "text666,gold888," becomes "gold888,text666,".
        assertEquals("gold888,text666,", history())
        assertEquals(listOf("gold888", "text666"), tags(screen).map { it.text.toString() })
    }

    @Test
    fun aWrongPassPhraseOnlyWarns() {
        val screen = start(LiveSearchActivity::class.java, Intent())
        search(screen, "nosuch")
        assertEquals("请输入正确的直播室口令~", await { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals("", history())
    }

    @Test
    fun historyTagsSearchAgainAreDeletedOneByOneOrCleared() {
        PrefUtils.save(app, "search_history", "text666,gold888,")
        val screen = start(LiveSearchActivity::class.java, Intent())
        // The long press puts the tags in delete mode, so the tap that follows removes gold888
        // instead of searching it.
        tags(screen)[1].performLongClick()
        tags(screen)[1].performClick()
        assertEquals("text666,", history())
        assertEquals(listOf("text666"), tags(screen).map { it.text.toString() })

        // Tapping the remaining tag runs its search again and starts a result screen.
        tags(screen)[0].performClick()
        assertEquals(LiveSearchResultActivity::class.java.name, await { shadowOf(screen).nextStartedActivity }.component!!.className)

        screen.findViewById<View>(R.id.live_search_history_del).performClick()
        // Clearing asks for confirmation first. The looper is idled after the positive button so
        // its handler runs before the preference is read.
        await { ShadowAlertDialog.getLatestAlertDialog() }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", history())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.live_search_history_root).visibility)
    }

    @Test
    fun theResultScreenShowsTheRoomAndSearchesAgain() {
        val screen = result("gold888")
        val title = screen.findViewById<TextView>(R.id.live_result_title)
        assertEquals("黄金视频直播室", title.text)
        assertEquals("gold888", screen.findViewById<EditText>(R.id.live_search).text.toString())
        search(screen, "text666")
        // A successful search updates the same title view in place, so that view is awaited until
        // it shows the new room's name.
        await { title.takeIf { it.text == "文字直播室" } }
        search(screen, "nosuch")
        // A failed search replaces the content with a remind page; its tip view may not exist yet,
        // hence the safe call.
        await { screen.findViewById<TextView>(R.id.page_remind1_tip)?.takeIf { it.text.startsWith("该直播室不存在") } }

        // A payload with only a type and no key leaves the search box empty.
        val keyless = start(LiveSearchResultActivity::class.java, Intent().putExtra("data", "{\"type\":\"room\"}"))
        assertEquals("", keyless.findViewById<EditText>(R.id.live_search).text.toString())
    }

    @Test
    fun collectingARoomLastsAcrossReopeningUntilUndone() {
        var collect = result("text666").findViewById<TextView>(R.id.live_result_collect)
        // The collect state loads asynchronously, so the button text is awaited before it is
        // tapped.
        await { collect.takeIf { it.text == "加入收藏" } }
        collect.performClick()
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())

        // A fresh result screen for the same key reads the state back as collected, which shows
        // that collecting outlasts the screen.
        collect = result("text666").findViewById(R.id.live_result_collect)
        await { collect.takeIf { it.text == "已收藏" } }
        collect.performClick()
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        // Undoing the collection resets the button text at once, with no wait.
        assertEquals("加入收藏", collect.text)
    }

    @Test
    fun collectedRoomsAreListedAndOpenTheirRoom() {
        val collect = result("gold888").findViewById<TextView>(R.id.live_result_collect)
        // gold888 is collected first, so the collect list has a row to show and open.
        await { collect.takeIf { it.text == "加入收藏" } }.performClick()

        val screen = start(CollectActivity::class.java, fromLiveTab(R.id.live_search_collect))
        val list = await { screen.findViewById<RecyclerView>(R.id.collect_recycler).takeIf { it.adapter != null } }
        layOut(list)
        val row = list.getChildAt(0)
        assertEquals("黄金视频直播室", row.findViewById<TextView>(R.id.item_collect_title).text)
        // Tapping the collected row enters the room's screen directly.
        row.performClick()
        assertEquals(AvLiveActivity::class.java.name, await { shadowOf(screen).nextStartedActivity }.component!!.className)

        // This button belongs to the earlier result screen, still showing collected; tapping it
        // removes gold888, so the refresh below finds nothing.
        await { collect.takeIf { it.text == "已收藏" } }.performClick()
        val refresh = screen.findViewById<YnRefreshLayout>(R.id.collect_smart_recycler)
        refresh.autoRefresh()
        await { screen.findViewById<TextView>(R.id.page_remind1_tip)?.takeIf { it.text == "还没有收藏直播室呢" } }
        // A state of None shows that the refresh finished on the empty answer rather than staying
        // in progress.
        assertEquals(RefreshState.None, refresh.state)
    }

    @Test
    fun enteringStartsTheScreenOfTheRoomsKind() {
        // Each key maps to the screen for its kind of room.
        for ((key, room) in listOf("gold888" to AvLiveActivity::class.java, "text666" to TextLiveActivity::class.java)) {
            val screen = result(key)
            screen.findViewById<View>(R.id.live_result_enter).performClick()
            val open = await { shadowOf(screen).nextStartedActivity }
            assertEquals(room.name, open.component!!.className)
            val bean = Gson().fromJson(open.getStringExtra("data"), LiveBean::class.java)
            // The key sits in appinfo for one kind of room and in txtLiveInfo for the other, so
            // the elvis takes whichever is set.
            assertEquals(key, bean.appinfo?.key ?: bean.txtLiveInfo?.key)
        }
    }
}
