/*
 * Shows the detail page for one calendar data item, chosen by the type, code and name extras of
 * the starting intent. onCreate binds the views, builds a list header once and asks the presenter
 * for data. The presenter answers through initChartView, initInfoView, initHistoryView and
 * loadMore, which fill the header's trend chart, the explanation block and the history list. The
 * header is added to the history adapter as its first row. Its three column titles are copied onto
 * floating titles in the activity layout. Pull-to-refresh repeats the first request, and load-more
 * asks for rows older than the last one shown.
 */
package com.yn.ynlive.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.CalendarDataActivityPresenter
import com.yn.ynlive.mvp.view.ICalendarDataActivityView
import com.yn.ynlive.mvp.viewmodel.CalendarDataDetailHistoryBean
import com.yn.ynlive.mvp.viewmodel.CalendarDataDetailInfoBean
import com.yn.ynlive.mvp.viewmodel.HistoryChartBean
import com.yn.ynlive.ui.adapter.CalendarDataHistoryAdapter
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.TrendChartLayout
import com.yn.ynlive.widget.YnRefreshLayout

/**
 * Serves as the presenter's view and as the refresh and load-more listener set on vRefreshLayout
 * in onCreate.
 */
class CalendarDataActivity : BaseActivity<CalendarDataActivityPresenter>(), ICalendarDataActivityView, OnRefreshLoadMoreListener {
    override fun getRefreshView(): YnRefreshLayout {
        return vRefreshLayout
    }

    /**
     * Appends the next page after the rows already in the adapter, then ends the load-more
     * animation with a 200 ms delay.
     */
    override fun loadMore(list: List<CalendarDataDetailHistoryBean>) {
        adapter.addData(list)
        vRefreshLayout.finishLoadMore(200)
    }

    @BindView(R.id.head_navigation_float)
    lateinit var vDefNav: View

    @BindView(R.id.calendar_data_smart_recycler)
    lateinit var vRefreshLayout: YnRefreshLayout

    /**
     * These views live inside the inflated list header, not the activity layout, so they stay null
     * until initHeadView runs.
     */
    var vTrend: View? = null
    var vTrendContent:TrendChartLayout? = null
    var vParaphrase: View? = null
    var vAgency: TextView? = null
    var vDefinitions: TextView? = null
    var vInfluence: TextView? = null
    var vFrequency: TextView? = null
    var vHistoryTitle1: TextView? = null
    var vHistoryTitle2: TextView? = null
    var vHistoryTitle3: TextView? = null

    @BindView(R.id.calendar_data_history_content)
    lateinit var vHistoryContent: RecyclerView

    /**
     * These floating column titles come from the activity layout, and initHistoryView gives them
     * the same texts as the header's titles.
     */
    @BindView(R.id.calendar_data_history_title1)
    lateinit var vFloatTitle1: TextView

    @BindView(R.id.calendar_data_history_title2)
    lateinit var vFloatTitle2: TextView

    @BindView(R.id.calendar_data_history_title3)
    lateinit var vFloatTitle3: TextView

    private var headView: LinearLayout? = null
    /**
     * Both are read from the intent in onCreate and are passed with every presenter request, and
     * type also picks labels and units.
     */
    lateinit var type: String
    lateinit var code: String
    @BindView(R.id.tv_bar_title)
    lateinit var vTitle: TextView
    lateinit var adapter:CalendarDataHistoryAdapter;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_data, StatusBar.Theme.THEME1)
        // A missing extra becomes an empty string, which matches none of the TYPE_ constants, so
        // the when blocks below then set no labels or unit.
        type = intent.getStringExtra(TYPE) ?: ""
        code = intent.getStringExtra(CODE) ?: ""
        val name = intent.getStringExtra(NAME)
        vTitle.text = name
        vRefreshLayout.setOnRefreshLoadMoreListener(this)
        initHeadView()
        uiLoad.onWait()
        // This is the first request, and its results arrive through the init*View callbacks.
        mPresenter?.requestInfo(type, code)
    }
    private fun initHeadView() {
        // The null check makes inflation happen only once, so later calls keep the same header and
        // view references.
        if (headView == null) {
            val inflater = LayoutInflater.from(this)
            // It is inflated with no parent and is only attached later, as the adapter header in
            // initHistoryView.
            headView = (inflater.inflate(R.layout.list_calendar_data_history_head,
                    null) as LinearLayout?)
            // The !! throws if the header layout lacks one of these ids.
            vTrend = headView?.findViewById<View>(R.id.calendar_data_trend)!!
            vTrendContent = headView?.findViewById<TrendChartLayout>(R.id.calendar_data_trend_content)!!
            vParaphrase = headView?.findViewById<View>(R.id.calendar_data_paraphrase)!!
            vAgency = headView?.findViewById<TextView>(R.id.calendar_data_Agency)!!
            vDefinitions = headView?.findViewById<TextView>(R.id.calendar_data_Definitions)!!
            vInfluence = headView?.findViewById<TextView>(R.id.calendar_data_Influence)!!
            vFrequency = headView?.findViewById<TextView>(R.id.calendar_data_Frequency)!!
            vHistoryTitle1 = headView?.findViewById<TextView>(R.id.calendar_data_history_title1)!!
            vHistoryTitle2 = headView?.findViewById<TextView>(R.id.calendar_data_history_title2)!!
            vHistoryTitle3 = headView?.findViewById<TextView>(R.id.calendar_data_history_title3)!!

        }
    }

    @OnClick(R.id.iv_bar_break)
    fun onClick(v:View){
        when(v.id){
            R.id.iv_bar_break ->{
                this.onBackPressed()
            }
        }
    }
    override fun initChartView(chartList: List<HistoryChartBean.DataBean>) {
        // An empty list hides the trend section and returns before the list[0] and list[size - 1]
        // lookups below.
        if (chartList.isEmpty()) {
            // 不显示走势图
            vTrend?.visibility = View.GONE
            return
        }


       try {
           val bean = HistoryChartBean()
           bean.data = HistoryChartBean.DataBeanParent()
           bean.data.data = chartList
           // The sort runs on a copy, so the chart keeps its original point order while the
           // smallest and largest values are taken from the ends.
           val list = ArrayList(chartList)
           list.sortWith(Comparator { lhs, rhs -> lhs.value.compareTo(rhs.value) })
           val yAxisBean = HistoryChartBean.YAxisBean()
           // The largest value is rounded away from zero, so 3.2 gives 4 and -3.2 gives -4.
           var max = list[list.size - 1].value
           max = if (max > 0)
               Math.ceil(max)
           else
               Math.floor(max)
           yAxisBean.max = max.toInt()


           // After the ascending sort this is the smallest value.
           var min = list[0].value
           min = if (max > 0)
               Math.floor(min)
           else
               Math.ceil(min)
           yAxisBean.min =min.toInt()

           // The y-axis unit label depends on the data type, and any other type leaves unit unset.
           when (type) {
               TYPE_FINANCE -> yAxisBean.unit = "公布值"
               TYPE_ETF -> yAxisBean.unit = "净持仓量"
               TYPE_CFTC -> yAxisBean.unit = "持仓"
           }


           bean.y_axis = yAxisBean

           vTrendContent?.setData(bean)
           vTrend?.visibility = View.VISIBLE

       }catch (e:Exception){
           vTrend?.visibility = View.GONE
       }

    }

    override fun initInfoView(info: CalendarDataDetailInfoBean?) {
        vParaphrase?.visibility = View.VISIBLE
        // Each labelled line comes from getHtmlFont, and a null result hides that line below.
        val agency = mPresenter?.getHtmlFont("公布机构: ",info?.agency)
        val frequency = mPresenter?.getHtmlFont("发布频率: ",info?.frequency)
        val influence = mPresenter?.getHtmlFont("数据影响: ",info?.influence)
        val definitions = mPresenter?.getHtmlFont("数据释义: ",info?.definitions)

        vAgency?.text = agency
        vDefinitions?.text = definitions
        vInfluence?.text =influence
        vFrequency?.text = frequency

        if (agency == null){
            vAgency?.visibility = View.GONE
        }else{
            vAgency?.visibility = View.VISIBLE
        }
        if (frequency == null){
            vFrequency?.visibility = View.GONE
        }else{
            vFrequency?.visibility = View.VISIBLE
        }
        if (influence == null){
            vInfluence?.visibility = View.GONE
        }else{
            vInfluence?.visibility = View.VISIBLE
        }
        if (definitions == null){
            vDefinitions?.visibility = View.GONE
        }else{
            vDefinitions?.visibility = View.VISIBLE
        }

        // The whole explanation block is hidden only when all four lines are null.
        if (agency == null && definitions == null
                && frequency == null && influence == null){
            vParaphrase?.visibility = View.GONE
        }else{
            vParaphrase?.visibility = View.VISIBLE
        }



    }

    override fun initHistoryView(history: List<CalendarDataDetailHistoryBean>?) {
        // With null or empty history no adapter is set, so the header, chart and explanation never
        // appear in the list.
        if (history != null && history.isNotEmpty()) {
            // The header titles and the floating titles get identical texts for each type, so both
            // rows always read the same.
            when(type){
                TYPE_CFTC ->{
                    vHistoryTitle1?.text = "多头持仓"
                    vHistoryTitle2?.text = "空头持仓"
                    vHistoryTitle3?.text = "多空净持仓"

                    vFloatTitle1.text = "多头持仓"
                    vFloatTitle2.text = "空头持仓"
                    vFloatTitle3.text = "多空净持仓"
                }
                TYPE_ETF ->{
                    vHistoryTitle1?.text = "净持仓量(盎司)"
                    vHistoryTitle2?.text = "净持仓量(吨)"
                    vHistoryTitle3?.text = "增减(吨)"

                    vFloatTitle1.text = "净持仓量(盎司)"
                    vFloatTitle2.text = "净持仓量(吨)"
                    vFloatTitle3.text = "增减(吨)"
                }
                TYPE_FINANCE ->{
                    vHistoryTitle1?.text = "前值(%)"
                    vHistoryTitle2?.text = "预测值(%)"
                    vHistoryTitle3?.text = "公布值(%)"

                    vFloatTitle1.text = "前值(%)"
                    vFloatTitle2.text = "预测值(%)"
                    vFloatTitle3.text = "公布值(%)"

                }
            }
            adapter = CalendarDataHistoryAdapter(history,type)
            // The header carries the chart and explanation, so they scroll with the history as its
            // first item.
            adapter.addHeaderView(headView)
           // This is the navigation row inside the header, which is handed to openHeaderFloatView
           // together with the recycler and the activity's vDefNav.
           val navigation = headView?.findViewById<LinearLayout>(R.id.head_navigation_float)!!
            vRefreshLayout.openHeaderFloatView(vHistoryContent,navigation, vDefNav)
            vHistoryContent.adapter = adapter
            vHistoryContent.layoutManager = LinearLayoutManager(this)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The next page is requested from the time of the adapter's last row as given by
        // getLastTime, and the rows come back through loadMore. Without history rows there is no
        // adapter and nothing older to ask for, so the load-more just ends.
        if (!::adapter.isInitialized) {
            refreshLayout.finishLoadMore()
            return
        }
        mPresenter?.loadMore(type,code,adapter.getLastTime())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh repeats the first request with the extra true argument.
        mPresenter?.requestInfo(type,code,true)
    }


    /**
     * These are the intent extra keys and the type values that type is compared against in the
     * when blocks.
     */
    companion object {
        const val NAME = "name"
        const val CODE = "code"
        const val TYPE = "type"
        const val TYPE_CFTC = "cftc"
        const val TYPE_ETF = "etf"
        const val TYPE_FINANCE = "finance"


    }
}
