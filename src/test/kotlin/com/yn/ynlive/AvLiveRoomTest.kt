package com.yn.ynlive

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.ui.activity.AvLiveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J18, J20, J21, J22: the video room gold888 entered as the search hands it over, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class AvLiveRoomTest : AppTest() {
    private lateinit var room: AvLiveActivity

    @Before
    fun enter() {
        val bean = DataRepository.get().searchLive("gold888", "").blockingFirst().data!!
        val intent = Intent(RuntimeEnvironment.getApplication(), AvLiveActivity::class.java)
                .putExtra("data", Gson().toJson(bean))
        room = Robolectric.buildActivity(AvLiveActivity::class.java, intent).setup().get()
        until { room.findViewById<View>(R.id.wait_page).visibility == View.GONE }
    }


    /** The texts of the chat rows on screen. */
    private fun chatTexts(): List<String> {
        val list = room.findViewById<RecyclerView>(R.id.av_chat_list)
        layOut(list)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.chat_msg_name).text.toString() + ":" +
                    (row.findViewById<ViewGroup>(R.id.chat_msg_content_root).getChildAt(0) as TextView).text
        }
    }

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
        val sent = DataRepository.get().getHandlerChat(TestBackend.backend.baseUrl() + "r/gold888/Appapi/Chat/handle",
                "message", "", "g-other", "旁听者", 1, "", "", "", "有人在吗", "", "public").blockingFirst()
        assertEquals(200, sent["code"].asInt)
        until { chatTexts().contains("旁听者:有人在吗") }
    }

    @Test
    fun aSentMessageReachesTheServerAndShows() {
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
}
