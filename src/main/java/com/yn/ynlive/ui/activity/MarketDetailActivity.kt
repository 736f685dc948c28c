/*
 * Shows one market quote: a header of price figures, a chart that switches between a minute view
 * and candlestick intervals, and share, full-screen and watchlist actions. The quote arrives as
 * JSON in the "bean" intent extra, and onCreate sets up the views before asking the presenter for
 * the detail data. responseData fills the header and then asks for chart data, which comes back
 * through responseChartData. Chart views are cached per interval so that tab switches can reuse
 * them. A MarketSocket listener rewrites the price, change and change-percent fields live, and
 * onDestroy unregisters it.
 */
package com.yn.ynlive.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.MarketDetailPresenter
import com.yn.ynlive.mvp.view.IMarketDetailView
import com.yn.ynlive.mvp.view.IMarketNotify
import com.yn.ynlive.mvp.viewmodel.MarketChartBean
import com.yn.ynlive.mvp.viewmodel.MarketDataBean
import com.yn.ynlive.mvp.viewmodel.MarketDetailBean
import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel
import com.yn.ynlive.mvp.viewmodel.ShareBean
import com.yn.ynlive.ui.global.MarketSocket
import com.yn.ynlive.util.ShareUtils
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.kline.KLineView
import com.yn.ynlive.widget.kline.KMinuteView
import com.yn.ynlive.widget.tab.NavigationTabLayout

class MarketDetailActivity : BaseActivity<MarketDetailPresenter>(), IMarketDetailView,
    NavigationTabLayout.OnTabSelectListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Portrait-only function strip, hidden in landscape by initHeaderView.
     */
    @BindView(R.id.market_detail_function)
    lateinit var vFunction: View

    /**
     * Holds the current header layout; its child is replaced on every orientation change.
     */
    @BindView(R.id.market_detail_header)
    lateinit var vDetailHead: FrameLayout
    /**
     * These header fields are bound again from each newly inflated header, so they always point
     * into the current headView.
     */
    private lateinit var vName: TextView
    private lateinit var vCode: TextView
    private lateinit var vPrice: TextView
    private lateinit var vZde: TextView
    private lateinit var vZdf: TextView
    private lateinit var vJK: TextView
    private lateinit var vZS: TextView
    private lateinit var vZG: TextView
    private lateinit var vZD: TextView

    @BindView(R.id.market_detail_chart)
    lateinit var vChart: FrameLayout

    @BindView(R.id.market_detail_load)
    lateinit var vMainLoading: PageLoadLayout

    @BindView(R.id.market_detail_chart_load)
    lateinit var vChartLoading: PageLoadLayout

    @BindView(R.id.market_detail_refresh)
    lateinit var vRefresh: SwipeRefreshLayout

    @BindView(R.id.market_detail_nav)
    lateinit var vTitleNavigation: NavigationTabLayout

    @BindView(R.id.market_detail_add_opt)
    lateinit var vAdd: TextView

    @BindView(R.id.action_bar)
    lateinit var vBar: View

    @BindView(R.id.iv_bar_right)
    lateinit var vBarRight: ImageView

    @BindView(R.id.market_detail_fun_screen)
    lateinit var vScreen: TextView

    /**
     * Set on the first detail response, so a rebuilt header can replay marketBean instead of
     * staying blank.
     */
    var isLoaded = false
    lateinit var shareUtils: ShareUtils
    /**
     * Last detail response; reused when rebuilding the header and serialised when sharing.
     */
    var marketBean: MarketDetailBean? = null
    /**
     * Chart view cache keyed by interval string ("1", "5", "1h", ...), holding a KMinuteView or a
     * KLineView.
     */
    private val mChartViewMap = HashMap<String, Any>()
    /**
     * Current chart interval, taken from the selected tab; "1" means the minute view.
     */
    private lateinit var interval: String
    var code: String? = null

    /**
     * Chooses between the portrait and landscape header layouts and background images.
     */
    private var portrait = true    //是否竖屏
    private lateinit var headView: View

    private lateinit var mMarketViewBeanModel: MarketViewBeanModel

    private var mIMarketNotify: IMarketNotify? = null

    /**
     * List sent to MarketSocket; it only ever holds this screen's single model, which the socket
     * callback reads at index 0.
     */
    private var mCurrentModels = mutableListOf<MarketViewBeanModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_detail, StatusBar.Theme.THEME1)
        mMarketViewBeanModel = MarketViewBeanModel()
        // The extra must hold valid JSON with non-null name and code, because both are
        // force-unwrapped below.
        val stringExtra = intent.getStringExtra("bean")
        val dataBean = Gson().fromJson(stringExtra, MarketDataBean::class.java)
        mMarketViewBeanModel.dataBean = dataBean
        code = mMarketViewBeanModel.dataBean?.code
        // Starts on the minute view, which matches tab position 0.
        interval = "1"
        setToolbarBackEnable()
        setToolbarTitle(dataBean.name!!)
        vMainLoading.setReLoadListener(object : PageLoadLayout.ReLoadListener {
            override fun onReLoad() {
                vMainLoading.onWait()
                if (mPresenter != null) {
                    mPresenter!!.requestData(dataBean.code!!)
                }
            }
        })
        vChartLoading.setReLoadListener(object : PageLoadLayout.ReLoadListener {
            override fun onReLoad() {
                vChartLoading.onWait()
                if (mPresenter != null) {
                    mPresenter!!.requestChartData(dataBean.code!!, interval)
                }
            }
        })
        vBarRight.setImageResource(R.mipmap.icon_hq_share)
        vRefresh.setOnRefreshListener(this)
        vTitleNavigation.setData(R.array.market_detail_title_nav)
        vTitleNavigation.setOnTabSelectListener(this)
        mPresenter?.isAdded(vAdd, dataBean)

        // The portrait header is inflated before any request is made, so the field bindings exist
        // when responseData runs.
        vDetailHead.removeAllViews()
        headView = LinearLayout.inflate(this, R.layout.view_market_head_portrait, null)
        vDetailHead.addView(headView)
        initHeaderView(headView)

        shareUtils = ShareUtils(this)

        vMainLoading.onWait()
        mPresenter?.requestData(dataBean.code!!)
        // The live listener is registered before the code is sent, so it is already in place when
        // the subscription is made.
        processMarketSocket()
        sendMarketCode()
    }

    @OnClick(R.id.iv_bar_right, R.id.market_detail_fun_screen, R.id.market_detail_add_opt)
    fun onClick(view: View) {
        when (view.id) {
            R.id.iv_bar_right            //分享
            -> {
                if (marketBean != null) {
                    if (marketBean!!.info != null) {
                        // Copies the header's displayed price, which may be newer because of
                        // socket updates, into the shared snapshot; the text must parse as a
                        // double.
                        marketBean!!.info!!.price = vPrice.text.toString().toDouble()
                    }
                }
                var shareObject = ShareBean("", "", "", "", null, false, Gson().toJson(marketBean), null, 0)
                shareObject.isImgShare = true
                shareObject.type = 1
                shareUtils.initShareUI(view, shareObject)
            }
            R.id.market_detail_fun_screen                //全屏
            -> changeView()
            R.id.market_detail_add_opt                   //加自选
            -> mPresenter?.addOrDel(view as TextView, view.isSelected(), mMarketViewBeanModel)
        }
    }

    /**
     * 全屏切换
     */
    fun changeView() {
        // Any state other than landscape, including unspecified, switches to landscape; so the
        // first press from the default state goes full screen.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        try {
            // A null configuration counts as landscape, because the comparison is false.
            portrait = newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT
            vDetailHead.removeAllViews()
            if (portrait)
                headView = FrameLayout.inflate(this, R.layout.view_market_head_portrait, null)
            else
                headView = FrameLayout.inflate(this, R.layout.view_market_head_landscape, null)
            vDetailHead.addView(headView)
            // initHeaderView rebinds the fields and replays marketBean, so the new layout shows
            // the same data.
            initHeaderView(headView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 行情头部
     */
    private fun initHeaderView(headView: View) {
        if (portrait) {
            vBar.visibility = View.VISIBLE
            vFunction.visibility = View.VISIBLE
        } else {    //横屏
            vBar.visibility = View.GONE
            vFunction.visibility = View.GONE
            // In landscape the action bar is hidden, so the header supplies its own refresh and
            // exit buttons; refresh goes through the same isRefresh path as a swipe.
            headView.findViewById<ImageView>(R.id.iv_bar_function).setOnClickListener {
                if (mPresenter != null) {
                    mPresenter!!.requestData(mMarketViewBeanModel.dataBean?.code!!, true)
                }
            }
            headView.findViewById<ImageView>(R.id.iv_bar_break).setOnClickListener { changeView() }
        }
        vName = headView.findViewById(R.id.tv_bar_title)
        vCode = headView.findViewById(R.id.tv_bar_code)
        vPrice = headView.findViewById(R.id.market_chart_low)
        vZde = headView.findViewById(R.id.market_chart_zde)
        vZdf = headView.findViewById(R.id.market_chart_zdf)
        vJK = headView.findViewById(R.id.market_chart_jinkai)
        vZG = headView.findViewById(R.id.market_chart_zuigao)
        vZS = headView.findViewById(R.id.market_chart_zuoshou)
        vZD = headView.findViewById(R.id.market_chart_zuidi)

        vName.text = mMarketViewBeanModel.dataBean?.name
        vCode.text = mMarketViewBeanModel.dataBean?.code
        // Before the first response there is nothing to replay, and the text fields keep their
        // layout defaults.
        if (isLoaded)
            responseData(marketBean)
    }

    override fun responseData(data: MarketDetailBean?, isRefresh: Boolean) {
        isLoaded = true
        this.marketBean = data
        // A null response or a response without info shows the empty-data reminder instead of the
        // header figures.
        if (data?.info == null) {
            vMainLoading.onRemindView1("数据为空", R.mipmap.icon_failure_null)
        } else {
            vPrice.text = data.info?.p.toString()
            vZde.text = data.info?.ZD
            // The percent sign is appended here; processMarketZDFBg strips it again before
            // parsing.
            vZdf.text = data.info?.ZDF + "%"
            vJK.text = data.info?.o?.toString()
            vZS.text = data.info?.LC?.toString()
            vZG.text = data.info?.h?.toString()
            vZD.text = data.info?.l?.toString()

            vMainLoading.onComplete()
            vChartLoading.onWait()
            // Chart data is only requested after a detail response with info, and always for the
            // current interval.
            mPresenter?.requestChartData(mMarketViewBeanModel.dataBean?.code!!, interval)

            processMarketZDFBg(vZdf.text.toString())
        }

        // Stops the swipe spinner in both branches, so an empty refresh does not leave it
        // spinning.
        if (isRefresh)
            vRefresh.isRefreshing = false
    }


    override fun responseChartData(interval: String, resultList: ArrayList<MarketChartBean>?) {
        // Only a non-null empty list counts as empty; a null list still builds a chart view,
        // without data.
        if (resultList != null && resultList.size == 0) {
            vChartLoading.onRemindView1("数据为空", R.mipmap.icon_failure_null)
        } else {
            vChart.removeAllViews()
            // Interval "1" uses the minute chart and every other interval uses the candlestick
            // view, which also gets the interval string.
            if ("1" == interval) {
                val chartView = KMinuteView(this@MarketDetailActivity)
                chartView.initChart()
                if (resultList != null) {
                    chartView.setData(resultList)
                }
                // Caching by interval lets onTabSelect reuse this view instead of requesting the
                // data again.
                mChartViewMap.put(interval, chartView)
                vChartLoading.onComplete()
            } else {
                val chartView = KLineView(this@MarketDetailActivity)
                chartView.initChart()
                if (resultList != null) {
                    chartView.setData(resultList, interval)
                }
                mChartViewMap.put(interval, chartView)
                vChartLoading.onComplete()
            }
        }
    }

    override fun onTabSelect(position: Int, clickId: Int) {
        // Tab positions map to interval codes; an unknown position gives "", which then goes
        // through the normal cache-or-request path.
        interval = when (position) {
            0 -> "1" //分时
            1 -> "5"   //5分
            2 -> "15"   //15分
            3 -> "30"   //30分
            4 -> "1h"   //1小时
            5 -> "1d"   //1日
            6 -> "1w"   //1周
            7 -> "1m"   //1月
            else -> ""
        }

        vChartLoading.onWait()
        // A cache miss requests data, and the result lands in responseChartData; a hit reattaches
        // the cached chart layout at once.
        if (mChartViewMap[interval] == null) {
            mPresenter?.requestChartData(mMarketViewBeanModel.dataBean?.code!!, interval)
        } else {
            val chartView = mChartViewMap[interval]
            vChart.removeAllViews()
            if (chartView is KMinuteView) {
                vChart.addView(chartView.getChartLayout())
            } else if (chartView is KLineView) {
                vChart.addView(chartView.getChartLayout())
            }
            vChartLoading.onComplete()
        }
    }

    /**
     * The failure message is ignored; the loading layout's failure state and its reload listener
     * handle the retry.
     */
    override fun onMainFailure(msg: String?) {
        vMainLoading.onFailure()
    }

    override fun onChartFailure(msg: String?) {
        vChartLoading.onFailure()
    }

    private fun sendMarketCode() {
        mCurrentModels.add(mMarketViewBeanModel)
        MarketSocket.get().sendMarketCode(mCurrentModels)
    }

    private fun processMarketSocket() {
        mIMarketNotify = object : IMarketNotify {
            override fun isResumeForeground(iMarketNotify: IMarketNotify): Boolean {
                // The listener counts as active only while it is the instance stored in
                // mIMarketNotify.
                return mIMarketNotify === iMarketNotify
            }

            override fun onJsonArray(payload: MutableList<MarketViewBeanModel>) {
                // Only the first element of an array update is used, since this screen tracks a
                // single model.
                onJsonObject(payload[0])
            }

            override fun onJsonObject(payload: MarketViewBeanModel) {
                // Merges the pushed values into the tracked model, which is then read back from
                // index 0.
                MarketSocket.get().fillMarketData(mCurrentModels, payload)
                val change = mCurrentModels[0]
                vPrice.text = change.latestPrice.toString()
                vZde.text = change.zd.toString()
                // Unlike responseData, the socket string is shown as given, with no "%" appended.
                vZdf.text = change.zdfStr
                processMarketZDFBg(change.zdfStr)
            }

        }
        MarketSocket.get().addMarketListen(mIMarketNotify as IMarketNotify)
    }

    /**
     * 改变当前头部背景颜色
     * arg @zdfStr 股票涨跌幅
     */
    private fun processMarketZDFBg(zdfStr: String) {
        try {
            val zdfDou = zdfStr.replace("%", "").toDouble()
            if (zdfDou > 0) { //红色
                if (portrait)
                    headView.setBackgroundResource(R.mipmap.icon_market_detail_bg_red)
                else
                    headView.setBackgroundResource(R.mipmap.icon_market_detail_full_bg_red)
            } else if (zdfDou < 0) { //绿色
                if (portrait)
                    headView.setBackgroundResource(R.mipmap.icon_market_detail_bg_green)
                else
                    headView.setBackgroundResource(R.mipmap.icon_market_detail_full_bg_green)
            } else if (zdfDou == 0.0) { //灰色
                if (portrait)
                    headView.setBackgroundResource(R.mipmap.icon_market_detail_bg_gray)
                else
                    headView.setBackgroundResource(R.mipmap.icon_market_detail_full_bg_gray)
            }
        } catch (e: Exception) {

        }
    }

    override fun onRefresh() {
        // Requests with isRefresh true, so responseData stops the spinner when the answer arrives.
        mPresenter?.requestData(code!!, true)
    }

    override fun onBackPressed() {
        // In landscape, back returns to portrait instead of closing the screen.
        if (portrait)
            super.onBackPressed()
        else
            changeView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are not passed to ShareUtils.
        if (data != null)
            shareUtils.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        shareUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Unregisters before super so the socket stops pushing updates into the views of a
        // destroyed screen.
        if (mIMarketNotify != null) {
            MarketSocket.get().removeMarketListen(mIMarketNotify as IMarketNotify)
        }
        super.onDestroy()
    }
}
