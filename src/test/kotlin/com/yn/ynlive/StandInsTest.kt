package com.yn.ynlive

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView
import com.alivc.player.AliVcMediaPlayer
import com.alivc.player.MediaPlayer
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.mychart.MyLineChart
import com.github.mikephil.charting.utils.ViewPortHandler
import com.ibbhub.mp3recorderlib.Mp3Recorder
import com.ibbhub.mp3recorderlib.listener.AudioRecordListener
import com.just.library.AgentWeb
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.superplayer.library.SuperPlayer
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import io.valuesfeng.picker.ImageSelectActivity
import io.valuesfeng.picker.Picker
import io.valuesfeng.picker.utils.PicturePickerUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/** The stand-ins in stubs/java behave as the app expects of the libraries they replace. */
@RunWith(RobolectricTestRunner::class)
class StandInsTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
    }

    private fun texts(rv: RecyclerView): List<String> = (0 until rv.childCount).map { i ->
        val child = rv.getChildAt(i)
        val text = child as? TextView ?: (child as? ViewGroup)?.getChildAt(0) as? TextView
        text?.text?.toString() ?: ""
    }

    private fun newList(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.itemAnimator = null // removed rows leave at once
        rv.adapter = adapter
        activity.setContentView(rv)
        layOut(rv)
        return rv
    }

    class Rows(data: MutableList<String>) :
            BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, data) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.setText(android.R.id.text1, item)
        }
    }

    @Test
    fun quickAdapterShowsHeaderRowsFooterAndReportsRowClicks() {
        val adapter = Rows(mutableListOf("a", "b"))
        val header = TextView(activity).apply { text = "head" }
        val footer = TextView(activity).apply { text = "foot" }
        adapter.addHeaderView(header)
        adapter.addFooterView(footer)
        var clicked = -1
        adapter.setOnItemClickListener { a, _, position -> clicked = position; assertEquals("b", a.getItem(position)) }
        val rv = newList(adapter)
        assertEquals(listOf("head", "a", "b", "foot"), texts(rv))

        rv.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(1, clicked)

        adapter.addData("c")
        adapter.addData(0, "z")
        layOut(rv)
        assertEquals(listOf("head", "z", "a", "b", "c", "foot"), texts(rv))

        adapter.removeAllHeaderView()
        adapter.removeAllFooterView()
        layOut(rv)
        assertEquals(listOf("z", "a", "b", "c"), texts(rv))
    }

    @Test
    fun emptyViewShowsAloneWhileThereIsNoData() {
        val adapter = Rows(mutableListOf())
        adapter.addFooterView(TextView(activity).apply { text = "foot" })
        val rv = newList(adapter)
        adapter.setEmptyView(TextView(activity).apply { text = "nothing" })
        adapter.setNewData(mutableListOf())
        layOut(rv)
        assertEquals(listOf("nothing"), texts(rv))

        adapter.setNewData(mutableListOf("x"))
        layOut(rv)
        assertEquals(listOf("x", "foot"), texts(rv))
    }

    class Typed(private val type: Int, val text: String) : MultiItemEntity {
        override fun getItemType() = type
    }

    class TypedRows(data: List<Typed>) : BaseMultiItemQuickAdapter<Typed, BaseViewHolder>(data) {
        init {
            addItemType(0, android.R.layout.simple_list_item_1)
            addItemType(1, android.R.layout.simple_list_item_2)
        }

        override fun convert(helper: BaseViewHolder?, item: Typed?) {
            helper!!.setText(android.R.id.text1, "${helper.itemViewType}:${item!!.text}")
        }
    }

    @Test
    fun multiItemAdapterPicksTheLayoutOfEachItemType() {
        val rv = newList(TypedRows(mutableListOf(Typed(0, "plain"), Typed(1, "two lines"))))
        assertEquals(listOf("0:plain", "1:two lines"), texts(rv))
        assertTrue(rv.getChildAt(1).findViewById<View>(android.R.id.text2) != null)
    }

    @Test
    fun refreshLayoutRefreshesAndLoadsMoreByCallAndByPull() {
        val refresh = SmartRefreshLayout(activity)
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = Rows(mutableListOf("a"))
        refresh.addView(rv)
        activity.setContentView(refresh)
        layOut(refresh)

        val calls = mutableListOf<String>()
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                calls += "refresh"
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                calls += "more"
            }
        })
        assertTrue(refresh.isEnableLoadMore)

        assertTrue(refresh.autoRefresh())
        assertEquals(RefreshState.Refreshing, refresh.state)
        assertFalse(refresh.autoLoadMore())
        refresh.finishRefresh()
        assertEquals(RefreshState.None, refresh.state)

        assertTrue(refresh.autoLoadMore())
        refresh.finishLoadMore(200)
        assertEquals(RefreshState.Loading, refresh.state)
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        assertEquals(RefreshState.None, refresh.state)
        assertEquals(listOf("refresh", "more"), calls)

        // a finger pulling the list down from the top, then up from the end
        pull(refresh, 100f, 500f)
        refresh.finishRefresh()
        pull(refresh, 600f, 100f)
        assertEquals(listOf("refresh", "more", "refresh", "more"), calls)
        refresh.finishLoadMore()

        refresh.setEnableLoadMore(false)
        refresh.setEnableRefresh(false)
        assertFalse(refresh.autoLoadMore())
        assertFalse(refresh.autoRefresh())
        assertEquals(4, calls.size)
    }

    private fun pull(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, fromY, 0))
        for (step in 1..10) {
            val y = fromY + (toY - fromY) * step / 10
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 200f, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200f, toY, 0))
    }

    @Test
    fun playersKeepTheAddressAndReportTheirStates() {
        val events = mutableListOf<String>()
        val player = SuperPlayer(activity)
        player.onPrepared(object : SuperPlayer.OnPreparedListener {
            override fun onPrepared() {
                events += "prepared"
            }
        }).onInfo(object : SuperPlayer.OnInfoListener {
            override fun onInfo(what: Int, extra: Int) {
                events += "info$what"
            }
        }).setTitle("课").play("http://127.0.0.1/v.mp4")
        idle()
        assertEquals(listOf("prepared", "info3"), events)
        assertEquals("http://127.0.0.1/v.mp4", player.url)
        assertTrue(player.isPlaying)
        player.onPause()
        assertFalse(player.isPlaying)
        player.onResume()
        assertTrue(player.isPlaying)

        events.clear()
        val live = AliVcMediaPlayer(activity, android.view.SurfaceView(activity))
        live.setPreparedListener(object : MediaPlayer.MediaPlayerPreparedListener {
            override fun onPrepared() {
                events += "prepared"
            }
        })
        live.setFrameInfoListener(object : MediaPlayer.MediaPlayerFrameInfoListener {
            override fun onFrameInfoListener() {
                events += "frame"
            }
        })
        live.setErrorListener(object : MediaPlayer.MediaPlayerErrorListener {
            override fun onError(i: Int, msg: String) {
                events += "error$i"
            }
        })
        live.setStoppedListener(object : MediaPlayer.MediaPlayerStoppedListener {
            override fun onStopped() {
                events += "stopped"
            }
        })
        live.prepareAndPlay("rtmp://127.0.0.1/live/1")
        idle()
        assertTrue(live.isPlaying())
        assertEquals("rtmp://127.0.0.1/live/1", live.playUrl)
        live.stop()
        live.prepareAndPlay("")
        idle()
        assertEquals(listOf("prepared", "frame", "stopped", "error4003"), events)
    }

    @Test
    fun recorderWritesSilentMp3AsLongAsTheRecording() {
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "test.mp3")
        val volumes = mutableListOf<Int>()
        val recorder = Mp3Recorder()
        recorder.setAudioListener(object : AudioRecordListener {
            override fun onGetVolume(i: Int) {
                volumes += i
            }
        })
        recorder.start(file.path)
        assertTrue(file.isFile)
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        recorder.stop()
        val bytes = file.readBytes()
        assertEquals(0xFF.toByte(), bytes[0])
        assertEquals(0xFB.toByte(), bytes[1])
        assertEquals(0, bytes.size % 104)
        assertTrue("${bytes.size / 104} frames", bytes.size / 104 in 76..78)
        assertEquals(listOf(0), volumes)
    }

    @Test
    fun shareReportsNotInstalledToTheListener() {
        assertFalse(UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN))
        val events = mutableListOf<String>()
        val web = UMWeb("http://127.0.0.1/s")
        web.title = "t"
        ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(object : UMShareListener {
            override fun onStart(p0: SHARE_MEDIA?) {
                events += "start $p0"
            }

            override fun onResult(p0: SHARE_MEDIA?) {
                events += "result $p0"
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                events += "error $p0 ${p1?.message}"
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
                events += "cancel $p0"
            }
        }).share()
        idle()
        assertEquals(listOf("start QQ", "error QQ ${ShareAction.NOT_INSTALLED}"), events)
    }

    @Test
    fun agentWebPutsAWebViewInTheParentAndLoadsTheAddress() {
        val parent = FrameLayout(activity)
        val web = AgentWeb.with(activity)
                .setAgentWebParent(parent, FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebViewClient(android.webkit.WebViewClient())
                .createAgentWeb()
                .ready()
                .go("http://127.0.0.1/page")
        val webView = (parent.getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        assertEquals("http://127.0.0.1/page", shadowOf(webView).lastLoadedUrl)
        assertFalse(web.back())
    }

    @Test
    fun pickerAnswersTheTappedPicture() {
        Picker.from(activity).count(1).enableCamera(true).forResult(1000)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1000, request.requestCode)
        assertEquals(ImageSelectActivity::class.java.name, request.intent.component!!.className)

        val folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { mkdirs() }
        val picture = File(folder, "p.png")
        FileOutputStream(picture).use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val picker = Robolectric.buildActivity(ImageSelectActivity::class.java, request.intent).setup().get()
        val grid = (picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as GridView
        assertEquals(2, grid.adapter.count) // camera tile + the picture
        grid.performItemClick(null, 1, 1)
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val uris = PicturePickerUtils.obtainResult(shadowOf(picker).resultIntent)
        assertEquals(listOf(picture.absolutePath), uris.map { it.path })
    }

    @Test
    fun lineChartKeepsItsDataDrawsAndReportsTheLongPressedIndex() {
        val chart = MyLineChart(activity)
        val entries = arrayListOf(Entry(1f, 0), Entry(3f, 1), Entry(2f, 2))
        val set = LineDataSet(entries, "minute")
        set.setDrawFilled(true)
        set.setLastPrice(2.0)
        chart.data = LineData(arrayListOf("09:00", "09:01", "09:02"), arrayListOf<ILineDataSet>(set))
        chart.axisLeft.setLabelCount(5, true)
        var picked = -1
        chart.viewPortHandler.setOnLongPressIndicatorHandler(object : ViewPortHandler.OnLongPressIndicatorHandler {
            override fun longPressIndicator(index: Int, touchDataSet: BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<*>>) {
                picked = index
            }
        })
        layOut(chart)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        chart.draw(Canvas(bitmap))
        assertEquals(3, chart.data.xValCount)

        chart.highlightAtX(chart.viewPortHandler.contentRect.right)
        assertEquals(2, picked)
        chart.mChartTouchListener.onSingleTapUp(null)
        assertEquals(-1, chart.highlightIndex)
    }
}
