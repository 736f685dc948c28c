/*
 * Robolectric tests of the app's outer shell: the splash screen routing to the guide on the first
 * start and straight to the main screen on later ones, the main screen's bottom bar, the crash
 * screen reached through the default uncaught-exception handler, and connectivity broadcasts
 * updating NetHelper.netEnabled. Each test builds its activities with
 * Robolectric.buildActivity(...).setup() and reads what they started through
 * shadowOf(...).nextStartedActivity, which hands back each started intent once. Time only moves
 * when a test idles the main looper, so delayed work runs only at those points.
 */
package com.yn.ynlive

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yn.ynlive.ui.activity.BugActivity
import com.yn.ynlive.ui.activity.GuideActivity
import com.yn.ynlive.ui.activity.MainActivity
import com.yn.ynlive.ui.activity.SplashActivity
import com.yn.ynlive.ui.global.AppApplication
import com.yn.ynlive.util.http.NetHelper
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
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppShellTest : AppTest() {
    /**
     * Cast to AppApplication so that a test can run its onCreate a second time.
     */
    private val app = RuntimeEnvironment.getApplication() as AppApplication

    /**
     * Null when nothing was started, so the assertEquals calls fail with a message instead of
     * throwing.
     */
    private fun startedClass(intent: Intent?) = intent?.component?.className

    @Test
    fun firstStartShowsTheGuideWhoseButtonsOpenMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // On a first start the guide is started during setup itself, with no looper idling, and
        // the splash finishes.
        val toGuide = shadowOf(splash).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, startedClass(toGuide))
        assertTrue(splash.isFinishing)

        for (button in listOf(R.id.btn_jump, R.id.btn_guide_finish)) {
            // A fresh guide is built for each button because the first click finishes the guide it
            // was made on.
            val guide = Robolectric.buildActivity(GuideActivity::class.java, toGuide).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            guide.findViewById<View>(button).performClick()
            assertEquals(MainActivity::class.java.name, startedClass(shadowOf(guide).nextStartedActivity))
            assertTrue(guide.isFinishing)
        }
    }

    @Test
    fun laterStartOpensMainAfterTheDelayAndSkipsTheGuide() {
        // After this extra onCreate, the splash waits: nothing is started right after setup, and
        // the main screen is started only once the looper clock has moved 1500 ms.
        app.onCreate() // the app's second start
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, startedClass(shadowOf(splash).nextStartedActivity))

        // Built with no intent; on a later start the guide finishes itself at once.
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun mainSwitchesTabsFromTheBottomBar() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<ViewGroup>(R.id.main_tabs)
        assertTrue(bar.getChildAt(0).isSelected)
        bar.getChildAt(2).performClick()
        assertTrue(bar.getChildAt(2).isSelected)
        assertFalse(bar.getChildAt(0).isSelected)
    }

    @Test
    fun crashOpensTheBugScreenWithItsMessage() {
        // Calls the installed default handler directly, so no thread dies. The handler starts
        // BugActivity from the application, which is why the intent is read from shadowOf(app).
        Thread.getDefaultUncaughtExceptionHandler()!!
                .uncaughtException(Thread.currentThread(), IllegalStateException("boom in test"))
        val toBug = shadowOf(app).nextStartedActivity
        assertEquals(BugActivity::class.java.name, startedClass(toBug))

        val bug = Robolectric.buildActivity(BugActivity::class.java, toBug).setup().get()
        val message = bug.findViewById<TextView>(R.id.tv_bug)
        assertTrue(message.text.contains("boom in test"))
        // After five taps on the image the message is gone, and a sixth tap brings it back.
        repeat(5) { bug.findViewById<View>(R.id.imageView).performClick() }
        assertEquals(View.GONE, message.visibility)
        bug.findViewById<View>(R.id.imageView).performClick()
        assertEquals(View.VISIBLE, message.visibility)
        bug.findViewById<View>(R.id.bug_to_main).performClick()
        assertEquals(MainActivity::class.java.name, startedClass(shadowOf(bug).nextStartedActivity))
    }

    @Test
    fun networkBroadcastsKeepTheOnlineState() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // A null active network means offline; the broadcast must be run on the main looper before
        // netEnabled changes.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(NetHelper.netEnabled)

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(NetHelper.netEnabled)
    }
}
