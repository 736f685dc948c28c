package com.yn.ynlive

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.ui.activity.TxtAccountInfoActivity
import com.yn.ynlive.util.MediaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * J27/J28 entering the text room "text666" and browsing its tabs, J30 logging in, J31 the account
 * screen and logging out, J32 a guest's comment (J29 its push), J33 a staff speak; the room comes from the server's
 * search, as LiveSearchResultActivity passes it.
 */
@RunWith(RobolectricTestRunner::class)
class TextLiveRoomTest : AppTest() {

    /** A click, then the main looper runs (ButterKnife takes one click per main-loop turn). */
    private fun click(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun enter(): TextLiveActivity {
        val room = DataRepository.get().searchLive("text666", "").blockingFirst().data
        val app = RuntimeEnvironment.getApplication()
        // bindService hands out the binder of the app's own MediaService, as the system would
        val service = Robolectric.setupService(MediaService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, MediaService::class.java), service.onBind(Intent(app, MediaService::class.java)))
        val intent = Intent(app, TextLiveActivity::class.java)
                .putExtra("data", Gson().toJson(room))
        return Robolectric.buildActivity(TextLiveActivity::class.java, intent).setup().get()
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE || v is EditText -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lays the screen out again and tells whether some shown text contains [text]. */
    private fun shows(root: View, text: String): Boolean {
        layOut(root)
        return texts(root).any { it.contains(text) }
    }

    private fun popupWith(room: TextLiveActivity, id: Int): View? =
            Shadow.extract<ShadowWindowManagerImpl>(room.windowManager).views.firstOrNull { it.findViewById<View>(id) != null }

    @Test
    fun enteringShowsTheRoomItsTabsAndHistory() {
        val room = enter()
        val root = room.window.decorView
        assertEquals("108直播", room.findViewById<TextView>(R.id.action_title).text.toString())
        assertEquals("0人在线", room.findViewById<TextView>(R.id.text_live_num).text.toString())
        assertEquals("登录", room.findViewById<TextView>(R.id.action_right_tv).text.toString())
        // 互动: the staff member's first speak and the notice header
        assertTrue(until { shows(root, "客服小美") })
        assertTrue(shows(root, "欢迎来到文字直播室"))
        // 消息: the approved comment of the room's member
        room.onTabSelect(1)
        assertTrue(until { shows(root, "图文实时解盘") })
        assertTrue(shows(root, "会员小张"))
    }

    private fun logIn(room: TextLiveActivity, account: String = "2001", password: String = "zhang2001") {
        click(room.findViewById(R.id.layout_txt_user_name))
        assertTrue(until { popupWith(room, R.id.av_login_user) != null })
        val form = popupWith(room, R.id.av_login_user)!!
        form.findViewById<EditText>(R.id.av_login_user).setText(account)
        form.findViewById<EditText>(R.id.av_login_pass).setText(password)
        click(form.findViewById(R.id.av_login_dl))
        assertTrue(until { room.liveUser?.isLogin == true })
    }

    @Test
    fun loggingInShowsTheMemberAndItsMenus() {
        val room = enter()
        logIn(room)
        assertEquals("会员小张", room.findViewById<TextView>(R.id.action_right_tv).text.toString())
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.layout_txt_menu2).visibility)
    }

    @Test
    fun theAccountScreenShowsTheMemberAndLogsOut() {
        val room = enter()
        logIn(room)
        click(room.findViewById(R.id.layout_txt_user_img))
        val toInfo = shadowOf(room).nextStartedActivityForResult
        val info = Robolectric.buildActivity(TxtAccountInfoActivity::class.java, toInfo.intent).setup().get()
        assertTrue(until { info.findViewById<TextView>(R.id.info_nickname).text.toString() == "会员小张" })
        assertEquals("2001", info.findViewById<TextView>(R.id.info_account).text.toString())
        assertEquals("客服小美", info.findViewById<TextView>(R.id.info_server).text.toString())
        click(info.findViewById(R.id.info_quit))
        assertTrue(info.isFinishing)
        val back = shadowOf(info)
        shadowOf(room).receiveResult(toInfo.intent, back.resultCode, back.resultIntent)
        assertTrue(until { room.liveUser?.isLogin == false })
        assertEquals("登录", room.findViewById<TextView>(R.id.action_right_tv).text.toString())
    }

    @Test
    fun aGuestCommentReachesTheMessageTab() {
        val room = enter()
        room.onTabSelect(1)
        assertTrue(until { shows(room.window.decorView, "图文实时解盘") })
        click(room.findViewById(R.id.layout_txt_user_emoji_btn))
        room.findViewById<EditText>(R.id.layout_txt_tv_input).setText("今天金价怎么看")
        click(room.findViewById(R.id.layout_txt_send))
        // the room moderates: the pending comment reaches its author's open 消息 tab by the room socket
        assertTrue(until { shows(room.window.decorView, "今天金价怎么看") })
        assertTrue(until { room.findViewById<EditText>(R.id.layout_txt_tv_input).text.isEmpty() })
    }

    @Test
    fun staffPostsASpeakThatReachesTheRoom() {
        val room = enter()
        assertTrue(until { shows(room.window.decorView, "欢迎来到文字直播室") })
        logIn(room, "2002", "mei2002")
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.layout_txt_menu).visibility)
        click(room.findViewById(R.id.layout_txt_tv))
        room.findViewById<EditText>(R.id.layout_txt_tv_input).setText("黄金短线看涨")
        click(room.findViewById(R.id.layout_txt_send))
        assertTrue(until { shows(room.window.decorView, "黄金短线看涨") })
    }
}
