/*
 * Tests the quote detail screen: the header fields and minute chart, switching chart intervals,
 * adding the quote to the watchlist and removing it, and the shared snapshot image. Each test
 * opens the screen with a JSON "bean" extra of code and name, then waits until the minute chart
 * has data. The watchlist table is emptied before every test, so the add button starts in its add
 * state. Clicks are handled through ButterKnife, so the main looper is idled between repeated
 * clicks on one screen.
 */
package com.yn.ynlive

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.mychart.MyLineChart
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.ui.activity.MainActivity
import com.yn.ynlive.ui.activity.MarketDetailActivity
import com.yn.ynlive.ui.adapter.MarketAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import kotlin.math.abs

/** J52-J54: a quote's detail screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MarketDetailTest : AppTest() {

    private fun dao() = AppDataBaseHelper.getInstance(RuntimeEnvironment.application).marketOptDao

    @Before
    fun emptyWatchlist() {
        // findAll may give null, and then nothing is deleted; otherwise every stored row is
        // removed.
        dao().findAll().blockingGet()?.let { dao().delete(it) }
    }

    private fun open(code: String, name: String): MarketDetailActivity {
        val intent = Intent(RuntimeEnvironment.application, MarketDetailActivity::class.java)
                .putExtra("bean", "{\"code\":\"$code\",\"name\":\"$name\"}")
        val detail = Robolectric.buildActivity(MarketDetailActivity::class.java, intent).setup().get()
        // vChart holds the chart layout currently shown; the lambda gives null until the minute
        // chart is attached and has data.
        await { detail.vChart.findViewById<MyLineChart>(R.id.minute_chart)?.data }
        return detail
    }

    @Test
    fun detailShowsTheQuoteAndItsMinuteChart() {
        val detail = open("XAUUSD", "现货黄金")
        assertEquals("1800.0", detail.findViewById<TextView>(R.id.market_chart_zuoshou).text)
        assertEquals("现货黄金", detail.findViewById<TextView>(R.id.tv_bar_title).text)
        val minute = detail.vChart.findViewById<MyLineChart>(R.id.minute_chart).data
        assertEquals(60, minute.getDataSetByIndex(0).entryCount)
        // The minute time label shows the last x value of the chart's data.
        assertEquals(minute.xVals.last(), detail.vChart.findViewById<TextView>(R.id.tv_minute_time).text)
    }

    @Test
    fun anIntervalLoadsItsCandlesOnceAndThenFromTheCache() {
        val detail = open("USOIL", "美原油")
        val minuteLayout = detail.vChart.getChildAt(0)
        val tabs = detail.findViewById<ViewGroup>(R.id.market_detail_nav)
        // Tab 5 loads candles. The await below covers the first load, which has to reach the
        // server.
        tabs.getChildAt(5).performClick()
        val candles = await { detail.vChart.findViewById<CandleStickChart>(R.id.kline_chart)?.data }
        assertEquals(60, candles.getDataSetByIndex(0).entryCount)
        val candleLayout = detail.vChart.getChildAt(0)

        tabs.getChildAt(0).performClick()
        // assertSame shows the minute layout was kept and put back, not built again.
        assertSame(minuteLayout, detail.vChart.getChildAt(0))
        tabs.getChildAt(5).performClick()
        // Coming back to tab 5 shows the same candle layout without awaiting again; the child
        // count of 1 shows layouts are swapped, not stacked.
        assertSame(candleLayout, detail.vChart.getChildAt(0))
        assertEquals(1, detail.vChart.childCount)
    }

    @Test
    fun addingAndRemovingUpdatesTheWatchlistTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Child 2 of the main tabs opens the market tab. Its watchlist adapter is held so the
        // changes made from the detail screen can be seen in it.
        main.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(2).performClick()
        val list = await { main.findViewById<RecyclerView>(R.id.market_opt_recycler)?.adapter as MarketAdapter? }

        val detail = open("USDJPY", "美元日元")
        val add = detail.findViewById<TextView>(R.id.market_detail_add_opt)
        assertEquals("添加自选", add.text)
        add.performClick()
        assertEquals("删除自选", add.text)
        // The added quote goes to the head of the list and is stored once in the table.
        assertEquals("USDJPY", list.data[0].dataBean?.code)
        assertEquals(1, dao().find("USDJPY").blockingGet()!!.size)

        shadowOf(Looper.getMainLooper()).idle() // ButterKnife's click debounce is lifted on the main thread
        add.performClick()
        assertEquals("添加自选", add.text)
        // After removal the list holds just these three codes, and the table no longer has USDJPY.
        assertEquals(listOf("XAUUSD", "XAGUSD", "EURUSD"), list.data.map { it.dataBean?.code })
        assertTrue(dao().find("USDJPY").blockingGet()!!.isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSnapshotImageHoldsTheQuoteAndReachesThePlatformApp() {
        // Mounted external storage and the installed target package are both set up before the
        // share, which writes an image file and starts that package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val detail = open("XAUUSD", "现货黄金")
        fun shareToWeChat() {
            detail.findViewById<View>(R.id.iv_bar_right).performClick()
            shadowOf(Looper.getMainLooper()).idle() // ButterKnife's click debounce is lifted on the main thread
            detail.shareUtils.sharePop!!.popupView.findViewById<View>(R.id.share_wechat).performClick()
        }

        // Storage not yet allowed: the share goes on once the screen hands on the answer.
        shareToWeChat()
        // The first share asks for storage access; the test grants it on the shadow app and then
        // passes the answer to the activity by hand, with request code 1000.
        await { shadowOf(detail).lastRequestedPermission }
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app).grantPermissions(*perms)
        detail.onRequestPermissionsResult(1000, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val first = await { shadowOf(detail).nextStartedActivity }
        assertEquals("com.tencent.mm", first.`package`)
        // The image is decoded from the file path of the stream uri, and its width must equal the
        // screen width.
        assertEquals(detail.resources.displayMetrics.widthPixels, BitmapFactory.decodeFile(first.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path).width)
        shadowOf(detail).clearNextStartedActivities() // the storage request's own intent; the next share may load its QR code late

        // The sign of ZDF picks the expected backdrop below: for example 0.5 selects the red art,
        // -0.5 the green and 0 the gray.
        val zdf = detail.marketBean!!.info!!.ZDF!!.toDouble()
        shareToWeChat()
        val sent = await { shadowOf(detail).nextStartedActivity }
        assertEquals("com.tencent.mm", sent.`package`)
        val image = BitmapFactory.decodeFile(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path)
        assertEquals(detail.resources.displayMetrics.widthPixels, image.width)

        // The quote's block has the backdrop of its direction, with its white text drawn on it.
        val art = if (zdf > 0) R.mipmap.icon_market_detail_bg_red else if (zdf < 0) R.mipmap.icon_market_detail_bg_green else R.mipmap.icon_market_detail_bg_gray
        // The art's top-left pixel is taken as the backdrop colour.
        val backdrop = BitmapFactory.decodeResource(detail.resources, art).getPixel(0, 0)
        // Two colours count as near when their red, green and blue gaps sum to less than 24; gaps
        // of 10, 8 and 5 give 23 and pass.
        fun near(a: Int, b: Int) = abs(Color.red(a) - Color.red(b)) + abs(Color.green(a) - Color.green(b)) + abs(Color.blue(a) - Color.blue(b)) < 24
        assertTrue(near(backdrop, image.getPixel(2, 2)))
        // block is the first row, going down column x = 2, that leaves the backdrop; first throws
        // if the backdrop runs to the bottom of the image.
        val block = (0 until image.height).first { !near(backdrop, image.getPixel(2, it)) }
        // Some pixel in the rows above block must be white.
        assertTrue((0 until block).any { y -> (0 until image.width).any { x -> near(Color.WHITE, image.getPixel(x, y)) } })
        // below it, the prices, the time and the code stand on white
        assertTrue(near(Color.WHITE, image.getPixel(2, image.height - 2)))
    }

    @Test
    fun aQrCodeThatFailsToLoadClosesTheWaitDialog() {
        val detail = open("XAUUSD", "现货黄金")
        detail.marketBean!!.ewm = detail.marketBean!!.ewm!!.replace(".png", ".gif") // the server has no such image
        detail.findViewById<View>(R.id.iv_bar_right).performClick()
        shadowOf(Looper.getMainLooper()).idle() // ButterKnife's click debounce is lifted on the main thread
        detail.shareUtils.sharePop!!.popupView.findViewById<View>(R.id.share_wechat).performClick()
        // latestPopupWindow is the last popup shown; the pop_wait_load view confirms it is the
        // wait popup, and until passes once that popup has been dismissed.
        val wait = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(wait.contentView.findViewById<View>(R.id.pop_wait_load) != null)
        until { !wait.isShowing }
    }
}
