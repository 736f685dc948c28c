/*
 * Drives the text live room screen end to end under Robolectric against the shared test server.
 * Each test enters the room through enter(), which finds the room by the server's search, wires
 * bindService to a real MediaService binder and starts TextLiveActivity with the room as JSON.
 * Input goes through click(), which drains the main looper after each click, and results are
 * polled with until/await, since the server answers on other threads. Screens are read by walking
 * the laid-out view tree, popups among the window manager's roots, and toasts through ShadowToast.
 * logIn() returns only once the room socket has joined again, so pushes after it are seen.
 */
package com.yn.ynlive

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.viewmodel.TxtInteractiveBean
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.ui.activity.TxtAccountInfoActivity
import com.yn.ynlive.ui.activity.TxtSpeakActivity
import com.yn.ynlive.ui.adapter.TxtInteractiveAdapter
import com.yn.ynlive.ui.adapter.TxtMessageAdapter
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.MediaService
import com.yn.ynlive.widget.PlayListener
import com.yn.ynlive.widget.emoje.EmoticonLinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * J27/J28 entering the text room "text666" and browsing its tabs, J30 logging in, J31 the account
 * screen and logging out, J32 a guest's comment (J29 its push), J33 a staff speak and a voice
 * speak (its preview and the room's voice player), J34 moderation, J37 saving an image, J38 my
 * speeches, J39 the room's pages, J40 the emoji panel; the room comes from the server's search,
 * as LiveSearchResultActivity passes it.
 */
@RunWith(RobolectricTestRunner::class)
class TextLiveRoomTest : AppTest() {

    /** A click, then the main looper runs (ButterKnife takes one click per main-loop turn). */
    private fun click(v: View) {
        // Draining the looper runs the posted click re-enable, so a second click right after this
        // one still registers.
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call asks the server afresh, so counts read through it are current; data!! fails the
     * test at once when the search finds no room.
     */
    private fun search() = DataRepository.get().searchLive("text666", "").blockingFirst().data!!

    private fun enter(): TextLiveActivity {
        val room = search()
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so recording and saving images never stop at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // bindService hands out the binder of the app's own MediaService, as the system would
        val service = Robolectric.setupService(MediaService::class.java)
        // Binding to this component name now yields the created service's own binder, so the
        // room's voice player is a live MediaService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, MediaService::class.java), service.onBind(Intent(app, MediaService::class.java)))
        // The room travels as Gson JSON under "data", the shape the search result already has.
        val intent = Intent(app, TextLiveActivity::class.java)
                .putExtra("data", Gson().toJson(room))
        // setup() runs create, start and resume, so the room's first loads are already requested
        // when this returns.
        return Robolectric.buildActivity(TextLiveActivity::class.java, intent).setup().get()
    }

    /**
     * Gathers visible TextView text depth first; a hidden parent hides its whole subtree, and
     * EditTexts are skipped so typed input is never mistaken for a shown message.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE || v is EditText -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lays the screen out again and tells whether some shown text contains [text]. */
    private fun shows(root: View, text: String): Boolean {
        // Layout comes first so RecyclerViews create rows for data that arrived since the last
        // pass.
        layOut(root)
        return texts(root).any { it.contains(text) }
    }

    /**
     * Every view under v, v included, in pre-order; used to find lists and buttons anywhere on
     * screen.
     */
    private fun views(v: View): List<View> =
            listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The laid-out row of a list under [root] that shows [text]. */
    private fun row(root: View, text: String): View? {
        layOut(root)
        // Only rows attached to a RecyclerView after this 1080x1920 layout are searched, so a
        // deleted row, or one outside the laid-out area, gives null.
        return views(root).filterIsInstance<RecyclerView>().flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                .firstOrNull { texts(it).any { t -> t.contains(text) } }
    }

    /**
     * A toast with its own view is read through that view's texts, otherwise the plain toast text;
     * empty when no toast was shown.
     */
    private fun toast(): List<String> = ShadowToast.getLatestToast()?.view?.let { texts(it) }
            ?: listOfNotNull(ShadowToast.getTextOfLatestToast())

    /**
     * Popups such as the login form and the image viewer are added to the window manager, not to
     * the activity's tree, so the root that holds the given id is searched for.
     */
    private fun popupWith(room: TextLiveActivity, id: Int): View? =
            Shadow.extract<ShadowWindowManagerImpl>(room.windowManager).views.firstOrNull { it.findViewById<View>(id) != null }

    @Test
    fun enteringShowsTheRoomItsTabsAndHistory() {
        val room = enter()
        val root = room.window.decorView
        // Checked without waiting, so both texts are set while the activity is created, before any
        // server reply.
        assertEquals("108直播", room.findViewById<TextView>(R.id.action_title).text.toString())
        assertEquals("登录", room.findViewById<TextView>(R.id.action_right_tv).text.toString())
        // 互动: the staff member's first speak and the notice header
        assertTrue(until { shows(root, "客服小美") })
        assertTrue(shows(root, "欢迎来到文字直播室"))
        // 消息: the approved comment of the room's member
        room.onTabSelect(1)
        assertTrue(until { shows(root, "图文实时解盘") })
        assertTrue(shows(root, "会员小张"))
    }

    /**
     * Defaults to the member account; other tests pass the staff and assistant accounts.
     */
    private fun logIn(room: TextLiveActivity, account: String = "2001", password: String = "zhang2001") {
        click(room.findViewById(R.id.layout_txt_user_name))
        assertTrue(until { popupWith(room, R.id.av_login_user) != null })
        val form = popupWith(room, R.id.av_login_user)!!
        form.findViewById<EditText>(R.id.av_login_user).setText(account)
        form.findViewById<EditText>(R.id.av_login_pass).setText(password)
        // Counts this account's socket entries in the room on the server; comparing with the count
        // before the click tells a fresh join apart from connections left by earlier tests.
        val sockets = { TestBackend.backend.textRoomMembers(search().txtLiveInfo!!.room_id!!).count { it == account } }
        val before = sockets()
        click(form.findViewById(R.id.av_login_dl))
        // A null liveUser counts as logged out, so this waits until the login reply has been
        // applied.
        assertTrue(until { room.liveUser?.isLogin == true })
        // a login reopens the room socket; what is pushed before it joins again is not seen
        assertTrue(until { sockets() > before })
    }

    @Test
    fun theOnlineCountIsTheRoomsConnectedMembers() {
        // Earlier tests' rooms may still be counted, so only the rise from this value is checked.
        val before = search().txtLiveInfo!!.online_num!!.toInt()
        enter()
        // This room's socket adds exactly one member, e.g. 7 before gives 8.
        assertTrue(until { search().txtLiveInfo!!.online_num!!.toInt() == before + 1 })
        // The second room is built from a search taken after the first room joined, so its header
        // shows before + 1.
        assertEquals("${before + 1}人在线", enter().findViewById<TextView>(R.id.text_live_num).text.toString())
    }

    @Test
    fun aFailedLoginShowsTheServersMessage() {
        val room = enter()
        click(room.findViewById(R.id.layout_txt_user_name))
        // await hands back the popup itself; a form that never opens fails by timeout rather than
        // by null.
        val form = await { popupWith(room, R.id.av_login_user) }
        form.findViewById<EditText>(R.id.av_login_user).setText("2001")
        form.findViewById<EditText>(R.id.av_login_pass).setText("wrong")
        click(form.findViewById(R.id.av_login_dl))
        // The toast must carry the server's message exactly.
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "账号或密码错误" })
        // A null liveUser and a logged-out one both pass.
        assertFalse(room.liveUser?.isLogin == true)
    }

    @Test
    fun loggingInShowsTheMemberAndItsMenus() {
        val room = enter()
        logIn(room)
        assertEquals("会员小张", room.findViewById<TextView>(R.id.action_right_tv).text.toString())
        // A logged-in member gets the second menu row.
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.layout_txt_menu2).visibility)
    }

    @Test
    fun theAccountScreenShowsTheMemberAndLogsOut() {
        val room = enter()
        logIn(room)
        click(room.findViewById(R.id.layout_txt_user_img))
        // The account screen is started for a result; the intent is taken here and the screen
        // built by hand, since Robolectric only records started activities.
        val toInfo = shadowOf(room).nextStartedActivityForResult
        val info = Robolectric.buildActivity(TxtAccountInfoActivity::class.java, toInfo.intent).setup().get()
        assertTrue(until { info.findViewById<TextView>(R.id.info_nickname).text.toString() == "会员小张" })
        assertEquals("2001", info.findViewById<TextView>(R.id.info_account).text.toString())
        assertEquals("客服小美", info.findViewById<TextView>(R.id.info_server).text.toString())
        click(info.findViewById(R.id.info_quit))
        // Quitting finishes the account screen at once, before any result reaches the room.
        assertTrue(info.isFinishing)
        val back = shadowOf(info)
        // The room turns back to logged out only once this result is delivered to it.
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
        // The input clears only after the send is answered, so this also waits for the server.
        assertTrue(until { room.findViewById<EditText>(R.id.layout_txt_tv_input).text.isEmpty() })
    }

    @Test
    fun staffPostsASpeakThatReachesTheRoom() {
        val room = enter()
        assertTrue(until { shows(room.window.decorView, "欢迎来到文字直播室") })
        logIn(room, "2002", "mei2002")
        // Account 2002 is staff and gets the staff menu.
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.layout_txt_menu).visibility)
        click(room.findViewById(R.id.layout_txt_tv))
        room.findViewById<EditText>(R.id.layout_txt_tv_input).setText("黄金短线看涨")
        click(room.findViewById(R.id.layout_txt_send))
        assertTrue(until { shows(room.window.decorView, "黄金短线看涨") })
    }

    @Test
    fun aVoiceSpeakReachesTheRoom() {
        val room = enter()
        logIn(room, "2002", "mei2002")
        val root = room.window.decorView
        // Counts visible voice rows after a fresh layout; taken before and after the send so only
        // the new row is measured.
        val audios = { views(root.also { layOut(it) }).count { it.id == R.id.interactive_audio && it.visibility == View.VISIBLE } }
        assertTrue(until { shows(root, "欢迎来到文字直播室") })
        val before = audios()
        click(room.findViewById(R.id.audio_play))
        // at least four one-second ticks before a pause ends the take
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The second press pauses, ending the take, and shows the finished panel.
        click(room.findViewById(R.id.audio_play))
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.audio_record_over).visibility)
        val info = room.findViewById<TextView>(R.id.audio_info)
        // Five idled seconds give a take of 5 seconds.
        assertEquals("5秒语音可发送 试听", info.text.toString())
        // 试听 plays the take back and offers 停止, which stops it
        val take = File(room.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "test.mp3").absolutePath
        // The take's file is registered as 5000 ms long with no preparation delay, so the preview
        // starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), ShadowMediaPlayer.MediaInfo(5000, 0))
        click(info)
        assertEquals("5秒语音可发送 停止", info.text.toString())
        click(info)
        assertEquals("5秒语音可发送 试听", info.text.toString())
        click(room.findViewById(R.id.audio_send))
        // One more voice row than before means the speak reached the room.
        assertTrue(until { audios() == before + 1 })
        // the paused take is sent as recorded, as long as the panel said
        assertTrue(shows(root, "5”"))
    }

    @Test
    fun aRowBoundAgainKeepsItsMessageWhenTheEarlierOnesImagesArrive() {
        val room = enter()
        val root = room.window.decorView
        // Reading the emoji list throws until the presenter has loaded it; runCatching turns that
        // into another poll.
        assertTrue(until { shows(root, "客服小美") && runCatching { room.mPresenter!!.mEmoJeBeanLocalAll }.isSuccess })
        val list = views(root).filterIsInstance<RecyclerView>().first { it.adapter is TxtInteractiveAdapter }
        val adapter = list.adapter as TxtInteractiveAdapter
        // nanoTime makes the address new on each run, so Glide holds nothing cached and the image
        // arrives late.
        val image = TestBackend.backend.baseUrl() + "img/late" + System.nanoTime() + ".png"
        val emoji = room.mPresenter!!.mEmoJeBeanLocalAll.last().code
        // The earlier item waits on both an emoji and an image; the later one is plain text.
        val earlier = TxtInteractiveBean().apply { data = TxtInteractiveBean.Data().apply { text = "早[$emoji]"; img = image } }
        val later = TxtInteractiveBean().apply { data = TxtInteractiveBean.Data().apply { text = "晚" } }
        adapter.addData(listOf(earlier, later))
        // one row shows the earlier message, then the later one before the images have come
        val at = adapter.headerLayoutCount + adapter.data.size - 2
        // One holder bound to the earlier item and then the later, as a recycled row would be.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(at))
        adapter.bindViewHolder(row, at)
        adapter.bindViewHolder(row, at + 1)
        var arrived = false
        // Loading the same address tells the test when the image has been fetched.
        GlideApp.with(room).asBitmap().load(image).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) { arrived = true }
        })
        // Once the image and the earlier spannable are both ready, any late callback for the
        // earlier item has run, so the row can be checked.
        assertTrue(until { arrived && earlier.data!!.mChatSpannable != null })
        assertEquals("晚", row.getView<TextView>(R.id.interactive_text).text.toString())
        // The later item has no image, so the row's image area must stay hidden.
        assertEquals(View.GONE, row.getView<View>(R.id.interactive_img_root).visibility)
    }

    @Test
    fun aMessageRowBoundAgainKeepsItsTextWhenTheEarlierEmojiArrives() {
        val room = enter()
        val root = room.window.decorView
        room.onTabSelect(1)
        assertTrue(until { shows(root, "图文实时解盘") && runCatching { room.mPresenter!!.mEmoJeBeanLocalAll }.isSuccess })
        val list = views(root).filterIsInstance<RecyclerView>().first { it.adapter is TxtMessageAdapter }
        val adapter = list.adapter as TxtMessageAdapter
        // The earlier message carries the first loaded emoji code, whose spannable is built
        // asynchronously.
        val earlier = TxtMessageBean().apply { data = "早[" + room.mPresenter!!.mEmoJeBeanLocalAll.first().code + "]" }
        adapter.addData(listOf(earlier, TxtMessageBean().apply { data = "晚" }))
        val at = adapter.headerLayoutCount + adapter.data.size - 2
        val row = adapter.createViewHolder(list, adapter.getItemViewType(at))
        adapter.bindViewHolder(row, at)
        adapter.bindViewHolder(row, at + 1)
        // Polled until the earlier spannable exists, so a late write to the row would already have
        // happened.
        assertTrue(until { earlier.mChatSpannable != null })
        assertEquals("晚", row.getView<TextView>(R.id.message_content).text.toString())
    }

    @Test
    fun aStoppedVoiceStaysStoppedAndItsServiceReleasesThePlayer() {
        val url = TestBackend.backend.baseUrl() + "voice.mp3"
        // 500 ms of preparation keeps the player preparing when stopPlay is called.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(5000, 500))
        val service = Robolectric.buildService(MediaService::class.java).create()
        val binder = service.get().onBind(Intent()) as MediaService.MyBinder
        var played = false
        binder.play(url, 0, object : PlayListener {
            override fun play() { played = true }
            override fun stop() {}
        })
        // stopped while the player still prepares: it must not start once ready
        binder.stopPlay(RuntimeEnvironment.getApplication())
        // One second outlasts the 500 ms preparation, so a start on ready would have happened by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(played || binder.isPlaying)
        val player = service.get().mediaPlayer!!
        service.destroy()
        // END is the state the player reaches once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun theAssistantApprovesAndDeletesAComment() {
        val room = enter()
        // nanoTime keeps the comment unique among those earlier runs left on the shared server.
        val text = "请审核" + System.nanoTime()
        click(room.findViewById(R.id.layout_txt_user_emoji_btn))
        room.findViewById<EditText>(R.id.layout_txt_tv_input).setText(text)
        click(room.findViewById(R.id.layout_txt_send))
        // the comment is on the server before the login reloads the 消息 tab
        assertTrue(until { room.findViewById<EditText>(R.id.layout_txt_tv_input).text.isEmpty() })
        room.onTabSelect(1)
        // Account 2003 is the assistant, who sees moderation controls on each row.
        logIn(room, "2003", "li2003")
        val root = room.window.decorView
        // Null while no laid-out row shows the comment.
        val status = { row(root, text)?.findViewById<TextView>(R.id.message_status)?.text?.toString() }
        assertTrue(until { status() == "审核通过" })
        // Tapping the status approves the comment.
        click(row(root, text)!!.findViewById(R.id.message_status))
        // the approved comment comes back by the room socket and then offers a reply
        assertTrue(until { status() == "回复" })
        click(row(root, text)!!.findViewById(R.id.message_del))
        // Confirms the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(until { "删除成功" in toast() })
        // The row goes only once the list drops the deleted comment.
        assertTrue(until { row(root, text) == null })
    }

    @Test
    fun anEmojiGroupLoadsAndItsEmojiGoesIntoTheInput() {
        val room = enter()
        val panel = room.findViewById<EmoticonLinearLayout>(R.id.layout_txt_emoticon_layout)
        // The group names come from the server, in this order.
        assertTrue(until { panel.navigationData.map { it.name } == listOf("笑脸", "手势") })
        click(room.findViewById(R.id.layout_txt_user_emoji_btn))
        // The emoji's ImageView is found by its code as content description.
        val emoji = await { views(room.window.decorView.also { layOut(it) }).firstOrNull { it is ImageView && it.contentDescription == "tx2001-smile2" } }
        click(emoji)
        // The picked emoji enters the input as its code in brackets.
        assertEquals("[tx2001-smile2]", room.findViewById<EditText>(R.id.layout_txt_tv_input).text.toString())
    }

    @Test
    fun mySpeechesShowACommentWithAColourBarCode() {
        val room = enter()
        logIn(room)
        // The text holds an emoji code, and nanoTime makes it unique on the server.
        val text = "看涨[pt001]" + System.nanoTime()
        room.findViewById<EditText>(R.id.layout_txt_tv_input).setText(text)
        click(room.findViewById(R.id.layout_txt_send))
        assertTrue(until { room.findViewById<EditText>(R.id.layout_txt_tv_input).text.isEmpty() })
        click(room.findViewById(R.id.layout_txt_gl_fy))
        // The speeches screen is built from the intent the room started.
        val speeches = Robolectric.buildActivity(TxtSpeakActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
        assertTrue(until { shows(speeches.window.decorView, text) })
    }

    @Test
    fun aFullSizeImageIsSaved() {
        val room = enter()
        logIn(room, "2002", "mei2002")
        val root = room.window.decorView
        assertTrue(until { shows(root, "欢迎来到文字直播室") })
        val text = "看图" + System.nanoTime()
        // A small solid bitmap serves as the picked picture.
        val picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2196F3.toInt()) }
        // The URI only names the picture; the bitmap is handed over directly.
        room.mPresenter!!.setUpdateImg(Uri.parse("file:///picked.png"), picture)
        click(room.findViewById(R.id.layout_txt_tv))
        room.findViewById<EditText>(R.id.layout_txt_tv_input).setText(text)
        click(room.findViewById(R.id.layout_txt_send))
        // Waits until this speak's row shows its image area.
        val image = await { row(root, text)?.findViewById<View>(R.id.interactive_img_root)?.takeIf { it.visibility == View.VISIBLE } }
        click(image.findViewById(R.id.interactive_img))
        // The download button sits in the image viewer popup.
        click(await { popupWith(room, R.id.iv_download) }.findViewById(R.id.iv_download))
        val saved = await { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("图片") } }
        // The toast text is the failure message, so an unexpected toast shows in the report.
        assertTrue(saved, saved.startsWith("图片已保存至"))
        // The rest of the toast is the saved file's path, which must not be empty.
        assertTrue(File(saved.removePrefix("图片已保存至")).length() > 0)
    }

    @Test
    fun aSpeakThatIsNoAnswerStaysOutOfQuestionsAndAnswers() {
        val room = enter()
        val root = room.window.decorView
        logIn(room, "2002", "mei2002")
        room.onTabSelect(2)
        // Tab 2 starts empty for this room.
        assertTrue(until { shows(root, "数据为空") })
        val text = "非问答" + System.nanoTime()
        click(room.findViewById(R.id.layout_txt_tv))
        room.findViewById<EditText>(R.id.layout_txt_tv_input).setText(text)
        click(room.findViewById(R.id.layout_txt_send))
        room.onTabSelect(0)
        assertTrue(until { shows(root, text) })
        room.onTabSelect(2)
        // A single drain, not until: absence can only be checked after the tab's reload has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shows(root, text))
    }

    @Test
    fun theAssistantAndScheduleOpenTheServersPages() {
        val room = enter()
        click(room.findViewById(R.id.layout_txt_gl_zl))
        // Each button starts an activity with the page's address under "url"; both pages are
        // fetched from the server.
        val kefu = shadowOf(room).nextStartedActivity.getStringExtra("url")!!
        click(room.findViewById(R.id.layout_txt_gl_kb))
        val course = shadowOf(room).nextStartedActivity.getStringExtra("url")!!
        assertTrue(URL(kefu).readText().contains("助理小李"))
        assertTrue(URL(course).readText().contains("早盘解读"))
    }
}
