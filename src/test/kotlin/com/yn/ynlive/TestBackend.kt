package com.yn.ynlive

import android.os.Looper
import android.view.View
import backend.Backend
import com.yn.ynlive.ui.global.MarketSocket
import com.yn.ynlive.util.http.DefaultOkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * One stand-in server for the whole test run; the app's base URL points at it before the app's
 * Retrofit service is first built.
 */
object TestBackend {
    val backend: Backend by lazy {
        Backend.start(0).also { System.setProperty("ynlive.baseUrl", it.baseUrl()) }
    }
}

/**
 * Base of the app's tests: the server is up before each test, and the main looper is drained after
 * it, since ButterKnife re-enables clicks from a posted task that a test's end would otherwise drop.
 */
abstract class AppTest {
    @Before
    fun server() {
        TestBackend.backend
        // A worker's post landing after an earlier test's end would hold EventBus's main-thread queue.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun drainMainLooper() {
        // A request still in flight would land its answer, and the redraw, in the next test's start.
        until { DefaultOkHttpClient.okHttpClient.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        // Screens a test leaves open take no more quote ticks, whose redraw would land in the next test's start.
        (MarketSocket::class.java.getDeclaredField("mMarketListen").apply { isAccessible = true }.get(MarketSocket.get()) as MutableList<*>).clear()
    }
}

/** Runs the main looper until [get] gives a value; the server answers on other threads. */
fun <T : Any> await(get: () -> T?): T {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** Runs the main looper until [check] holds; true, or it fails. */
fun until(check: () -> Boolean): Boolean = await { check().takeIf { it } }

/** Lays a view out at a phone's size, so lists create their rows. */
fun layOut(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 1920)
}
