/*
 * Exercises the course list, course detail and play screens, plus JumpUtils' video routes, under
 * Robolectric with answers from TestBackend. start builds any activity with extras. Int values go
 * in as Int and every other value as a String, so ids reach screens in the form they read with
 * getIntExtra. Tests wait for each screen's adapter before reading its data. They then take the
 * shadow's nextStartedActivity to check which screen an item click opens and with which extras.
 * The backend's page size of 4 sets the sizes the paging test waits for.
 */
package com.yn.ynlive

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.view.View
import com.superplayer.library.SuperPlayer
import com.yn.ynlive.mvp.viewmodel.JumpBean
import com.yn.ynlive.ui.activity.CourseActivity
import com.yn.ynlive.ui.activity.CourseListActivity
import com.yn.ynlive.ui.activity.PlayActivity
import com.yn.ynlive.util.JumpUtils
import com.yn.ynlive.widget.YnRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** J9, J10, J11, J61 and the JumpUtils routes, against the stand-in server (page size 4). */
@RunWith(RobolectricTestRunner::class)
class CourseTest : AppTest() {
    /**
     * base is a getter, so the backend's URL is read anew at each use rather than once when the
     * test class is built.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val base get() = TestBackend.backend.baseUrl()

    private inline fun <reified A : Activity> start(vararg extras: Pair<String, Any>): A {
        val intent = Intent(app, A::class.java)
        // Any value that is not an Int is cast to String, so an extra of another type throws
        // ClassCastException here.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    @Test
    fun courseListPagesToTheEndFooterAndOpensACourse() {
        val list = start<CourseListActivity>()
        val adapter = await { list.adapter }
        assertEquals(listOf("黄金入门", "K线基础", "均线用法", "MACD"), adapter.data.map { it.title })
        val refresh = list.findViewById<YnRefreshLayout>(R.id.course_list_refresh)
        // With pages of 4, the second load brings the list to 8 and the third adds the single
        // remaining course, giving 9. Waiting for each exact size keeps one load from starting
        // before the last has landed.
        for (size in listOf(8, 9)) {
            refresh.autoLoadMore()
            await { adapter.data.size.takeIf { it == size } }
        }
        // Index 8 is the ninth and last course. Because the final page was short, the end footer
        // is added and load more is switched off.
        assertEquals("交易心理", adapter.data[8].title)
        assertEquals(1, adapter.footerLayoutCount)
        assertFalse(refresh.isEnableLoadMore)

        // The click on position 1 opens the second course, whose id arrives as the Int 2.
        adapter.onItemClickListener.onItemClick(adapter, View(list), 1)
        val open = shadowOf(list).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, open.component?.className)
        assertEquals(2, open.getIntExtra("id", -1))
    }

    @Test
    fun courseDetailShowsItsLessonsAndOpensOneWithAnIntId() {
        // The picture is handed over as a resource name in a String, the same form the JumpUtils
        // route sends.
        val course = start<CourseActivity>("id" to 1, "picture" to "R.mipmap.icon_course_def")
        val adapter = await { course.adapter }
        assertEquals("黄金入门", course.vTitle?.text.toString())
        assertEquals("6课时", course.vCourseNum?.text.toString())
        assertEquals(listOf("第1课", "第2课", "第3课", "第4课"), adapter.data.map { it.orders_str })

        // The lesson at position 2 opens PlayActivity with the Int id 103.
        adapter.onItemClickListener.onItemClick(adapter, View(course), 2)
        val play = shadowOf(course).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, play.component?.className)
        assertEquals(103, play.getIntExtra("id", -1))
        // Glide ends a load on the main looper; one cut off with the test would hold the next load of the same picture.
        until { course.vBg?.drawable != null }
    }

    @Test
    fun courseDetailWithoutAPictureTakesTheDefaultBackground() {
        val course = start<CourseActivity>("id" to 1)
        await { course.adapter }
        // With no picture extra, the background must still end up with a drawable.
        until { course.vBg?.drawable != null }
    }

    @Test
    fun playShowsTheVideoAndReloadsOnAnotherLesson() {
        val play = start<PlayActivity>("id" to 101)
        val adapter = await { play.adapter }
        val player = play.findViewById<SuperPlayer>(R.id.view_super_player)
        assertEquals("黄金是什么", play.vTitle?.text.toString())
        // The player URL is the backend's base URL plus files/video-<id>.mp4, here for lesson 101.
        assertEquals(base + "files/video-101.mp4", player.url)
        assertEquals(true, adapter.data[0].isPlaying)

        // Picking position 2 loads lesson 103. The title, the video URL and the isPlaying flags
        // all move to that row.
        adapter.onItemClickListener.onItemClick(adapter, View(play), 2)
        await { play.vTitle?.text?.takeIf { it == "影响金价的因素" } }
        assertEquals(base + "files/video-103.mp4", player.url)
        assertEquals(listOf(false, false, true, false), adapter.data.map { it.isPlaying })
    }

    @Test
    fun shareShowsThePopupAndReportsTheOutcome() {
        // Storage is reported as mounted so the share flow gets past its storage check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val play = start<PlayActivity>("id" to 101)
        await { play.adapter }
        play.vShare!!.performClick()
        val pop = play.shareUtils.sharePop!!
        assertTrue(pop.isShowing)

        // Storage not yet granted: the share waits for the permission answer the screen hands on.
        pop.popupView.findViewById<View>(R.id.share_wechat).performClick()
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Robolectric answers no permission request, so the grant is set on the shadow application
        // and the result callback is called directly.
        shadowOf(app).grantPermissions(*perms)
        play.onRequestPermissionsResult(1000, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // The share then ends with an entry under the log tag shareerror, and the test waits for
        // it.
        await { ShadowLog.getLogsForTag("shareerror").firstOrNull() }

        // Granted: the installed-app check answers first.
        play.vShare!!.performClick()
        shadowOf(Looper.getMainLooper()).idle() // ButterKnife's click debounce is lifted on the main thread
        pop.popupView.findViewById<View>(R.id.share_qq).performClick()
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun jumpUtilsRoutesVideoActionsWithAnIntId() {
        // A bare Activity is enough as the source screen for JumpUtils.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun jump(action: String): Intent {
            // o_id is the String "7", yet each route asserted below carries the Int 7.
            JumpUtils.jump(from, JumpBean().apply { o_class = "video"; o_action = action; o_id = "7" })
            return shadowOf(from).nextStartedActivity
        }
        jump("detail").let {
            assertEquals(PlayActivity::class.java.name, it.component?.className)
            assertEquals(7, it.getIntExtra("id", -1))
        }
        assertEquals(CourseListActivity::class.java.name, jump("more").component?.className)
        jump("videodetail").let {
            assertEquals(CourseActivity::class.java.name, it.component?.className)
            assertEquals(7, it.getIntExtra("id", -1))
            // The course route also adds the default picture name as a String extra.
            assertEquals("R.mipmap.icon_course_def", it.getStringExtra("picture"))
        }
    }
}
