/*
 * Builds an intraday minute price line chart and places it inside the chart container of the
 * hosting MarketDetailActivity. initChart inflates the layout, attaches it, wires the touch
 * callbacks and styles the axes, so it must run before any other method. setData keeps the given
 * list and runs it through MinuteParse. It builds a single line data set drawn against the left
 * axis, redraws, and then shows the last point in the two labels. Taps and long presses route to
 * longPressIndicator, which reads that same stored list by index, while notifyDataChanged appends
 * one bean and rebuilds everything through setData.
 */
package com.yn.ynlive.widget.kline

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.mychart.MyBottomMarkerView
import com.github.mikephil.charting.mychart.MyLeftMarkerView
import com.github.mikephil.charting.mychart.MyLineChart
import com.github.mikephil.charting.mychart.MyRightMarkerView
import com.github.mikephil.charting.mychart.MyXAxis
import com.github.mikephil.charting.mychart.MyYAxis
import com.github.mikephil.charting.utils.ViewPortHandler
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.MarketChartBean
import com.yn.ynlive.ui.activity.MarketDetailActivity

import java.text.DecimalFormat

/**
 * 分时图
 */

class KMinuteView(var mContext: Context) {
    /**
     * Shows the time of the selected point and is written by longPressIndicator.
     */
    lateinit var minuteChartTime: TextView
    /**
     * Shows the selected price, with the number part colored red.
     */
    lateinit var minuteChartDesc: TextView
    private var axisLeftLine: MyYAxis? = null
    private var axisRightLine: MyYAxis? = null
    private var minuteChartView: MyLineChart? = null
    private var xAxisLine: MyXAxis? = null
    /**
     * Holds the same list object last passed to setData; notifyDataChanged appends to it and the
     * touch callbacks index into it.
     */
    private var minuteList: MutableList<MarketChartBean>? = null
    private lateinit var marketDetailActivity: MarketDetailActivity
    private var minuteLayout: View? = null

    /**
     * 初始化图表
     */
    fun initChart() {
        val inflater = LayoutInflater.from(mContext)
        // The cast throws ClassCastException unless the view is created with a
        // MarketDetailActivity, because the activity's vChart, changeView and marketBean are used
        // throughout.
        marketDetailActivity = mContext as MarketDetailActivity
        // Inflated with attachToRoot false so the layout params come from vChart, then added
        // explicitly on the next line.
        minuteLayout = inflater.inflate(R.layout.view_market_chart_minute, marketDetailActivity.vChart, false)
        marketDetailActivity.vChart.addView(minuteLayout)
        minuteChartTime = minuteLayout!!.findViewById<TextView>(R.id.tv_minute_time)
        minuteChartDesc = minuteLayout!!.findViewById<TextView>(R.id.tv_current_price)
        minuteChartView = minuteLayout!!.findViewById<MyLineChart>(R.id.minute_chart)

        minuteChartView!!.setOnDoubleTapListener(object : Chart.OnDoubleTapListener {
            override fun onDoubleTap() {
                marketDetailActivity.changeView()
            }

            // A single tap resets the labels to the latest point, the last index of the stored
            // list; before setData has run the list is null and the !! throws.
            override fun onSingleTapUp() {
                this@KMinuteView.longPressIndicator(minuteList!!
                        .size - 1)
            }

        })
        val viewPortHandler = minuteChartView!!.viewPortHandler
        // A long press reports the x index under the finger, and the labels are updated for that
        // index; the touched data set is ignored.
        viewPortHandler.setOnLongPressIndicatorHandler(object : ViewPortHandler.OnLongPressIndicatorHandler {
            override fun longPressIndicator(index: Int, touchDataSet: BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<*>>) {
                this@KMinuteView.longPressIndicator(index)
            }
        })//十字线

        minuteChartView!!.setScaleEnabled(false)

        minuteChartView!!.setDrawBorders(true)
        minuteChartView!!.setBorderWidth(1f)
        minuteChartView!!.setBorderColor(ContextCompat.getColor(mContext, R.color.minute_grayLine))

        minuteChartView!!.setDescription("")
        val legend: Legend = minuteChartView!!.legend
        legend.isEnabled = false
        xAxisLine = minuteChartView!!.xAxis
        xAxisLine!!.setDrawLabels(true)
        xAxisLine!!.position = XAxis.XAxisPosition.BOTTOM
        xAxisLine!!.setGridColor(ContextCompat.getColor(mContext, R.color.minute_grayLine))
        xAxisLine!!.enableGridDashedLine(10f, 5f, 0f)
        xAxisLine!!.setAxisLineColor(ContextCompat.getColor(mContext, R.color.minute_grayLine))
        xAxisLine!!.textColor = ContextCompat.getColor(mContext, R.color.minute_zhoutv)

        // y轴
        // 左边线的属性
        axisLeftLine = minuteChartView!!.axisLeft
        // Forcing five labels spreads them evenly between the axis minimum and maximum instead of
        // letting the library pick rounded steps.
        axisLeftLine!!.setLabelCount(5, true)
        axisLeftLine!!.setDrawLabels(true)
        axisLeftLine!!.setDrawGridLines(true)
        axisLeftLine!!.setDrawAxisLine(false)
        // Labels sit inside the plot area, so neither axis reserves side margin.
        axisLeftLine!!.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        axisLeftLine!!.setGridColor(ContextCompat.getColor(mContext, R.color.minute_grayLine))
        axisLeftLine!!.setAxisLineColor(ContextCompat.getColor(mContext, R.color.minute_grayLine))
        axisLeftLine!!.textColor = ContextCompat.getColor(mContext, R.color.minute_zhoutv)
        axisLeftLine!!.valueFormatter = YAxisValueFormatter { value, yAxis -> DecimalFormat("######0.00").format(value) }
        // 右边线的属性
        axisRightLine = minuteChartView!!.axisRight
        axisRightLine!!.setLabelCount(5, true)
        axisRightLine!!.setDrawLabels(true)
        axisRightLine!!.setDrawGridLines(false)
        axisRightLine!!.setDrawAxisLine(false)
        axisRightLine!!.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        axisRightLine!!.setGridColor(ContextCompat.getColor(mContext, R.color.minute_grayLine))
        axisRightLine!!.setAxisLineColor(ContextCompat.getColor(mContext, R.color.minute_grayLine))
        axisRightLine!!.textColor = ContextCompat.getColor(mContext, R.color.minute_zhoutv)
        // Labels the right axis as percent change from the activity's reference price p. For
        // example, value 105 with p 100 gives (105 - 100) / 100 * 100 = "5.00%". If marketBean,
        // info or p is null, the !! throws while the axis is being drawn.
        axisRightLine!!.valueFormatter = YAxisValueFormatter { value, yAxis ->
            val marketBean =
                    marketDetailActivity.marketBean
            val f = marketBean?.info?.p?.toFloat()
            DecimalFormat("######0.00").format(((value - f!!) / f * 100).toDouble()) + "%"
        }

    }

    fun setData(minuteList: MutableList<MarketChartBean>) {
        this.minuteList = minuteList
        val parse = MinuteParse()
        // MinuteParse supplies both the x-axis labels and the bean list that the loop below turns
        // into points.
        parse.setMarketTrendBeanList(minuteList)
        parse.parseMinuteList()
        val mv = MyLeftMarkerView(mContext, R.layout.mymarkerview)
        val rmv = MyRightMarkerView(mContext, R.layout.mymarkerview)
        val bmv = MyBottomMarkerView(mContext, R.layout.mymarkerview)

        // Installs the left, right and bottom markers, all inflated from the same mymarkerview
        // layout.
        minuteChartView!!.setMarker(mv, rmv, bmv)
        xAxisLine!!.xLabels = parse.xLabels
        val xVals = ArrayList<String>()
        val yVals = ArrayList<Entry>()
        var i = 0
        var y = 0

        // Each bean becomes one x value from its TS string and one Entry at the same index i from
        // its p price. y always equals i.
        while (i < parse.marketTrendBeanList.size) {
            val bean = parse.marketTrendBeanList[y] as MarketChartBean?
            val ts = bean!!.TS
            xVals.add(ts!!)
            if (bean == null) {
                yVals.add(Entry(java.lang.Float.NaN, i))
            } else {
                yVals.add(Entry(bean.p?.toFloat()!!, i))

            }
            i++
            y++
        }

        // One series only, with values hidden, zero-radius circles and a filled area under the
        // line.
        val set1 = LineDataSet(yVals, "minute")
        set1.setDrawValues(false)
        set1.setCircleRadius(0f)
        set1.color = ContextCompat.getColor(mContext, R.color.minute_blue)// 设置线的颜色
        set1.setHighLightColor(ContextCompat.getColor(mContext, R.color.marker_line))
        set1.setDrawFilled(true)// 是否填充背景

        // Passes the activity's latest price to the data set, and this throws if that price is
        // missing.
        set1.setLastPrice(this.marketDetailActivity.marketBean?.info?.p!!)//设置当前线的最新价格
        set1.axisDependency = YAxis.AxisDependency.LEFT

        val lineDataSets = ArrayList<ILineDataSet>()

        lineDataSets.add(set1) // add the datasets

        val data = LineData(xVals, lineDataSets)

        minuteChartView!!.data = data

        // 刷新图表
        minuteChartView!!.invalidate()
        // Once redrawn, the labels default to the newest point, so an empty list throws here
        // because the index is -1.
        this.longPressIndicator(minuteList.size - 1)
    }


    // 点击某个点的监听事件
    fun longPressIndicator(xIndex: Int) {
        val priceBean = minuteList!![xIndex]
        val content = "价位:" + priceBean.p
        val builder = SpannableStringBuilder(content)
        val span = ForegroundColorSpan(Color.RED)
        // The span starts at 3, the length of the "价位:" prefix, so only the price digits turn red.
        // For "价位:12.5", characters 3 to 7 are colored.
        builder.setSpan(span, 3, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        minuteChartDesc.text = builder
        minuteChartTime.text = priceBean.TS!!
    }

    /**
     * The new bean is appended before the redraw and taken out again if the rebuild throws, so
     * later beans still draw. Exceptions are only printed.
     */
    fun notifyDataChanged(marketChartBean: MarketChartBean) {
        try {
            minuteList!!.add((marketChartBean))
            this.setData(this.minuteList!!)
        } catch (e: Exception) {
            minuteList?.remove(marketChartBean)
            e.printStackTrace()
        }

    }

    /**
     * Removing every limit line first keeps at most one base line on the left axis, and each call
     * replaces the previous one.
     */
    fun updateLimitLine(baseValue: Float) {
        axisLeftLine!!.removeAllLimitLines()
        val line = LimitLine(baseValue)
        line.lineWidth = 1f
        line.lineColor = ContextCompat.getColor(mContext, R.color.marker_line)
        // Dashes are drawn as 10 px on and 10 px off, with no phase offset.
        line.enableDashedLine(10f, 10f, 0f)
        line.textSize = 10f
        line.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        line.textColor = ContextCompat.getColor(mContext, R.color.font_color4)
        // The label is the raw float text of the base value, for example "3.5".
        line.label = "" + baseValue.toString()
        axisLeftLine!!.addLimitLine(line)
    }
    /**
     * 获取分时图的布局对象
     */
    fun getChartLayout(): View? {
        return minuteLayout
    }


    /**
     * 移除分时图中的高亮线
     */
    fun removeHighlight() {
        // Hands a null event to the chart touch listener's single-tap handler.
        minuteChartView!!.mChartTouchListener.onSingleTapUp(null)
    }

    /**
     * 获取分时图的图表View
     */

    fun getChartView(): View? {
        return minuteChartView
    }

}
