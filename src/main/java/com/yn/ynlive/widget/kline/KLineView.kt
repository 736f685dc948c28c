/*
 * Builds the candlestick chart inside the activity's chart container and keeps the bar list it was
 * given. initChart inflates and styles the chart and wires the touch listeners. setData then turns
 * each bar into an x label and a CandleEntry, fills a KLineParse with the same list, and draws a
 * limit line at its baseValue. Taps, long presses and setData all end in longPressIndicator, which
 * writes the chosen bar's values into kLineChartDesc.
 */
package com.yn.ynlive.widget.kline

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.KLineParse
import com.yn.ynlive.mvp.viewmodel.MarketChartBean
import com.yn.ynlive.ui.activity.MarketDetailActivity

import java.text.DecimalFormat

/**
 * K线图: one candle per bar of the interval, the latest close as a dashed line, and the bar picked
 * by a tap or long press written above the chart.
 */
class KLineView(var mContext: Context) {
    /**
     * Set by initChart. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var kLineChartDesc: TextView
    private var kLineChartView: CandleStickChart? = null
    /**
     * Null until setData. The index that longPressIndicator receives points into this list.
     */
    private var kLineList: MutableList<MarketChartBean>? = null
    private lateinit var marketDetailActivity: MarketDetailActivity
    private var kLineLayout: View? = null
    private val kLineParse = KLineParse()

    /**
     * 初始化图表
     */
    fun initChart() {
        // mContext must be a MarketDetailActivity, or this cast throws ClassCastException.
        marketDetailActivity = mContext as MarketDetailActivity
        // The layout is inflated with vChart's layout params but not attached, and the next line
        // adds it.
        kLineLayout = LayoutInflater.from(mContext).inflate(R.layout.view_market_chart_kline, marketDetailActivity.vChart, false)
        marketDetailActivity.vChart.addView(kLineLayout)
        kLineChartDesc = kLineLayout!!.findViewById(R.id.tv_kline_desc)
        kLineChartView = kLineLayout!!.findViewById(R.id.kline_chart)

        // A double tap calls the activity's changeView. A single tap shows the values of the last
        // bar again.
        kLineChartView!!.setOnDoubleTapListener(object : Chart.OnDoubleTapListener {
            override fun onDoubleTap() {
                marketDetailActivity.changeView()
            }

            override fun onSingleTapUp() {
                this@KLineView.longPressIndicator(kLineList!!.size - 1)
            }
        })
        // The long-press handler passes on the x index of the bar under the finger. The data set
        // argument is not used.
        kLineChartView!!.viewPortHandler.setOnLongPressIndicatorHandler(object : ViewPortHandler.OnLongPressIndicatorHandler {
            override fun longPressIndicator(index: Int, touchDataSet: BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<*>>) {
                this@KLineView.longPressIndicator(index)
            }
        })
        kLineChartView!!.setDescription("")
        kLineChartView!!.legend.isEnabled = false
        kLineChartView!!.xAxis.textColor = ContextCompat.getColor(mContext, R.color.minute_zhoutv)
        val axisLeft = kLineChartView!!.axisLeft
        axisLeft.setLabelCount(5, true)
        axisLeft.setGridColor(ContextCompat.getColor(mContext, R.color.minute_grayLine))
        axisLeft.textColor = ContextCompat.getColor(mContext, R.color.minute_zhoutv)
        // Each label has two decimals, so 1234.5 shows as "1234.50". With setLabelCount(5, true)
        // the axis has exactly five evenly spaced labels.
        axisLeft.valueFormatter = YAxisValueFormatter { value, yAxis -> DecimalFormat("######0.00").format(value) }
    }

    /**
     * Requires initChart first; every bar needs its TS, O, H, L and P.
     */
    fun setData(list: MutableList<MarketChartBean>, interval: String) {
        kLineList = list
        // kLineParse must receive the list before baseValue is read below.
        kLineParse.setKLineList(list)
        val xVals = ArrayList<String>()
        val yVals = ArrayList<CandleEntry>()
        // The list position i becomes the entry's x index, so an x index from the chart is also
        // the index into kLineList.
        for ((i, bean) in list.withIndex()) {
            xVals.add(bean.TS!!)
            yVals.add(CandleEntry(i, bean.H!!.toFloat(), bean.L!!.toFloat(), bean.O!!.toFloat(), bean.p!!.toFloat()))
        }
        val set = CandleDataSet(yVals, interval)
        set.increasingColor = ContextCompat.getColor(mContext, R.color.red)
        set.decreasingColor = ContextCompat.getColor(mContext, R.color.blue)
        set.setHighLightColor(ContextCompat.getColor(mContext, R.color.marker_line))
        kLineChartView!!.data = CandleData(xVals, set)

        val axisLeft = kLineChartView!!.axisLeft
        // Old limit lines are removed first, so repeated setData calls leave a single line.
        axisLeft.removeAllLimitLines()
        val line = LimitLine(kLineParse.baseValue)
        line.lineColor = ContextCompat.getColor(mContext, R.color.marker_line)
        // The line is dashed with 10 px dashes and 10 px gaps, starting at phase 0.
        line.enableDashedLine(10f, 10f, 0f)
        axisLeft.addLimitLine(line)

        kLineChartView!!.invalidate()
        // Shows the newest bar in the description as soon as the data is set.
        this.longPressIndicator(list.size - 1)
    }

    // 点击某根K线的监听事件
    fun longPressIndicator(xIndex: Int) {
        val bean = kLineList!![xIndex]
        kLineChartDesc.text = "${bean.TS}  开:${bean.O} 高:${bean.H} 低:${bean.L} 收:${bean.p}"
    }

    /**
     * 获取K线图的布局对象
     */
    fun getChartLayout(): View? {
        return kLineLayout
    }
}
