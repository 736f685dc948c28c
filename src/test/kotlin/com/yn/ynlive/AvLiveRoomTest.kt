/*
 * Robolectric tests of AvLiveActivity. Each room is entered the same way: the room is looked up
 * through DataRepository.searchLive, its LiveBean is put into the "data" extra as JSON, and the
 * test continues once the wait page is hidden. Small helpers read the chat rows, find the WebView
 * in the content frame, log a member in and fetch pages over OkHttp. These helpers let the tests
 * check the room both on screen and on the server: chat, login, the guest trial, the player across
 * pause and resume, the not-live state, the function tiles, the service and register pages, and a
 * kick.
 */
package com.yn.ynlive

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.alivc.player.AliVcMediaPlayer
import com.google.gson.Gson
import com.yn.ynlive.mvp.presenter.AvSurfacePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.ui.activity.AvLiveActivity
import com.yn.ynlive.ui.assistview.AvRegistView
import com.yn.ynlive.widget.CheckBoxView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * J18, J19, J20–J26: the video rooms gold888 (live) and silver999 (not live) entered as the search
 * hands them over, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class AvLiveRoomTest : AppTest() {
    /**
     * Kept so that tests can drive the default room through pause, stop and destroy.
     */
    private lateinit var controller: ActivityController<AvLiveActivity>
    private lateinit var room: AvLiveActivity
    /**
     * Read anew on each use.
     */
    private val base get() = TestBackend.backend.baseUrl()

    /**
     * Runs before every test, so each test starts in a new gold888 room whose wait page has
     * already gone.
     */
    @Before
    fun enterGold() {
        controller = enter("gold888")
        room = controller.get()
    }

    /**
     * blockingFirst blocks until the search emits, and data!! throws if it returned no room.
     * change edits the bean before it is turned into JSON; one test clears playaddr with it.
     */
    private fun enter(key: String, change: (LiveBean) -> Unit = {}): ActivityController<AvLiveActivity> {
        val bean = DataRepository.get().searchLive(key, "").blockingFirst().data!!.also(change)
        val intent = Intent(RuntimeEnvironment.getApplication(), AvLiveActivity::class.java)
                .putExtra("data", Gson().toJson(bean))
        val entered = Robolectric.buildActivity(AvLiveActivity::class.java, intent).setup()
        until { entered.get().findViewById<View>(R.id.wait_page).visibility == View.GONE }
        return entered
    }

    /**
     * Returns once the video loading view is hidden, which the tests take as the stream playing.
     */
    private fun playing(of: AvLiveActivity) = until { of.findViewById<View>(R.id.video_page_load).visibility == View.GONE }

    /**
     * Only fills the two fields and taps the login button; callers wait for the outcome
     * themselves.
     */
    private fun logIn(into: AvLiveActivity, account: String, password: String) {
        into.findViewById<EditText>(R.id.av_login_user).setText(account)
        into.findViewById<EditText>(R.id.av_login_pass).setText(password)
        into.findViewById<View>(R.id.av_login_dl).performClick()
    }

    /** The address the page shown in the room's content frame was loaded from. */
    private fun shownPage(of: AvLiveActivity): String? {
        return findWeb(of.findViewById(R.id.av_live_frame))?.let { shadowOf(it).lastLoadedUrl }
    }

    /**
     * Depth-first over child order, returning the first WebView met, or null if the tree has none.
     */
    private fun findWeb(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWeb(view.getChildAt(it)) }
        else -> null
    }

    /**
     * A blocking request; body()!! and string() read the whole response into memory.
     */
    private fun fetch(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()


    /** The texts of the chat rows on screen. */
    private fun chatTexts(): List<String> {
        val list = room.findViewById<RecyclerView>(R.id.av_chat_list)
        // Laid out first so the RecyclerView has child rows; childCount counts only rows on
        // screen, not the adapter's items.
        layOut(list)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            // Each entry is "name:text". The first child of the content root is cast to TextView,
            // so a row whose first child is another view throws ClassCastException.
            row.findViewById<TextView>(R.id.chat_msg_name).text.toString() + ":" +
                    (row.findViewById<ViewGroup>(R.id.chat_msg_content_root).getChildAt(0) as TextView).text
        }
    }

    /**
     * The server's record of the chat, each entry reduced to its "data" string, used to prove that
     * a sent message arrived there.
     */
    private fun history() = DataRepository.get()
            .getChatHistory(TestBackend.backend.baseUrl() + "r/gold888/Appapi/Chat/history")
            .blockingFirst()["data"].asJsonArray.map { it.asJsonObject["data"].asString }

    @Test
    fun enteringTheRoomStartsTheStreamWithTheChatTabOpen() {
        until { room.findViewById<View>(R.id.video_page_load).visibility == View.GONE }
        assertTrue(room.findViewById<CheckBox>(R.id.av_live_nav_chat).isChecked)
        assertEquals("gold888", room.mLiveBean.appinfo?.key)
    }

    @Test
    fun chatHistoryAndOthersMessagesAppear() {
        until { chatTexts().contains("李老师:欢迎来到黄金视频直播室") }
        // Posts as another user straight through the repository, so the room must receive the
        // message from the server rather than from its own send.
        val sent = DataRepository.get().getHandlerChat(TestBackend.backend.baseUrl() + "r/gold888/Appapi/Chat/handle",
                "message", "", "g-other", "旁听者", 1, "", "", "", "有人在吗", "", "public").blockingFirst()
        assertEquals(200, sent["code"].asInt)
        until { chatTexts().contains("旁听者:有人在吗") }
    }

    @Test
    fun aSentMessageReachesTheServerAndShows() {
        // The room drops its own message while the history has not arrived, so the user sends once it shows.
        until { chatTexts().isNotEmpty() }
        room.findViewById<EditText>(R.id.av_chat_input).setText("今天看多")
        room.findViewById<View>(R.id.av_chat_send).performClick()
        until { chatTexts().any { it.endsWith(":今天看多") } }
        assertTrue(history().contains("今天看多"))
    }

    @Test
    fun aMemberLogsInFromTheLoginTab() {
        room.findViewById<View>(R.id.av_live_nav_login).performClick()
        room.findViewById<EditText>(R.id.av_login_user).setText("1001")
        room.findViewById<EditText>(R.id.av_login_pass).setText("wang1001")
        room.findViewById<View>(R.id.av_login_dl).performClick()
        until { room.findViewById<TextView>(R.id.av_login_user_name)?.text?.toString() == "会员小王 会员" }
        assertTrue(room.mLiveUser!!.isLogined)
    }

    @Test
    fun aReturningGuestsRefreshAfterTheTrialIsRefusedAndAMemberPlays() {
        // The room from @Before is destroyed first, so the next entry is a returning guest's.
        controller.pause().stop().destroy()
        val again = enter("gold888").get()
        playing(again)
        // Moves the looper clock far enough for the guest trial to run out and its dialog to show.
        shadowOf(Looper.getMainLooper()).idleFor(601, TimeUnit.SECONDS)
        val ended = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("试听时间已结束,请先登录观看直播吧~", ended.findViewById<TextView>(android.R.id.message)!!.text)
        // Before logging in, the next-page button only shows a toast, and the loading view stays
        // up.
        again.findViewById<View>(R.id.page_remind1_next).performClick()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.video_page_load).visibility)

        // The positive button leads to the login form; the test waits until its user field exists.
        ended.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { again.findViewById<View>(R.id.av_login_user) != null }
        logIn(again, "1001", "wang1001")
        playing(again)
    }

    @Test
    fun leavingTheRoomPausesTheStreamAndComingBackPlaysIt() {
        playing(room)
        // Reads the private fields mSurfacePresenter and mPlayer by reflection, so renaming either
        // field breaks this test.
        val presenter = AvLiveActivity::class.java.getDeclaredField("mSurfacePresenter").apply { isAccessible = true }
        val player = AvSurfacePresenter::class.java.getDeclaredField("mPlayer").apply { isAccessible = true }
                .get(presenter.get(room)) as AliVcMediaPlayer
        assertTrue(player.isPlaying)
        controller.pause()
        assertFalse(player.isPlaying)
        controller.resume()
        assertTrue(player.isPlaying)
    }

    @Test
    fun closingTheRoomBeforeTheFirstFrameLeavesNoLaterNoLiveView() {
        // With an empty playaddr the stream never shows a frame. After the room is destroyed and
        // 16 s pass, no av_no_update view may appear.
        val closed = enter("gold888") { it.video_conf!!.playaddr = "" }
        closed.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS)
        assertNull(closed.get().findViewById<View>(R.id.av_no_update))
    }

    @Test
    fun aTabBoxMadeInCodeKeepsThePlainBox() {
        assertFalse(CheckBoxView(room).isChecked)
    }

    @Test
    fun aRoomNotLiveShowsSoAndItsRefreshWaits() {
        val silver = enter("silver999").get()
        // await hands back the view once it exists. The first child of its parent holds the
        // not-live text.
        val refresh = await { silver.findViewById<View>(R.id.av_no_update) }
        assertEquals("主播暂未开播", ((refresh.parent as ViewGroup).getChildAt(0) as TextView).text)
        // A bare ACTION_UP at (0, 0) is enough to trigger the refresh, which only answers with a
        // toast.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals("请稍后刷新", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFunctionTileOpensItsPageAndTheLastTileLeaves() {
        room.findViewById<View>(R.id.av_live_nav_fun).performClick()
        val tiles = room.findViewById<RecyclerView>(R.id.av_fun_main)
        layOut(tiles)
        assertEquals(listOf("快讯", "行情", "日历", "数据", "课程", "退出"),
                (0 until tiles.childCount).map { tiles.getChildAt(it).findViewById<TextView>(R.id.av_fun_name).text })
        // Tile 1 loads the room's hq_url into the content frame's WebView.
        tiles.getChildAt(1).performClick()
        assertEquals(room.mLiveBean.appinfo!!.hq_url, shownPage(room))
        assertTrue(fetch(room.mLiveBean.appinfo!!.hq_url!!).contains("黄金视频直播室 · 行情"))

        room.findViewById<View>(R.id.av_live_nav_fun_break).performClick()
        // Looked up again after the break button, and laid out again before its last tile is
        // clicked.
        val back = room.findViewById<RecyclerView>(R.id.av_fun_main)
        layOut(back)
        back.getChildAt(back.childCount - 1).performClick()
        assertTrue(room.isFinishing)
    }

    @Test
    fun theServiceTabLoadsTheRoomsServicePage() {
        room.findViewById<View>(R.id.av_live_nav_kefu).performClick()
        val kefu = room.mLiveBean.appinfo!!.kefu_url!!
        assertEquals(kefu, shownPage(room))
        assertTrue(fetch(kefu).contains("客服微信 gold888kf"))
    }

    @Test
    fun registerOpensTheRoomsRegisterPageOrElseTheForm() {
        val silver = enter("silver999").get()
        // On both rooms the login tab is opened, then register: gold888 shows the form
        // (regist_account), while silver999 loads its register_url.
        for (of in listOf(room, silver)) {
            of.findViewById<View>(R.id.av_live_nav_login).performClick()
            of.findViewById<View>(R.id.av_login_zc).performClick()
        }
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.regist_account).visibility)
        val page = silver.mLiveBean.appinfo!!.register_url!!
        assertEquals(page, shownPage(silver))
        assertTrue(fetch(page).contains("action=\"/r/silver999/Appapi/Member/register?jwt=0\""))
        // Builds an AvRegistView by hand with silver999's page, then destroys it.
        AvRegistView().apply { onCreateView(page, silver, FrameLayout(silver)) }.onDestroy()
    }

    @Test
    fun aStaffMembersKickClosesTheGuestsRoom() {
        // A staff member logs in, and that member's token is posted to the kick endpoint with the
        // guest's uid; close() releases the response.
        val staff = DataRepository.get().getLoginInfo(base + "r/gold888/Appapi/Member/login", "1002", "li1002").blockingFirst()
        val kick = FormBody.Builder().add("token", staff["data"].asJsonObject["token"].asString)
                .add("uid", room.mLiveBean.userinfo!!.id!!).build()
        OkHttpClient().newCall(Request.Builder().url(base + "r/gold888/Appapi/Member/kick").post(kick).build()).execute().close()
        until { room.isFinishing }
        assertEquals("您已被退出直播室~", ShadowToast.getTextOfLatestToast())
    }
}
