/*
 * Binds history rows for a calendar data detail screen; which fields fill the three value columns
 * depends on the type passed in. Every row's time is converted with DateTimeUtil.stamps2String
 * into the TYPE_YMD format. For "finance" the columns show before, forecast and reality. For "etf"
 * and "cftc" all four columns are first tinted by the sign of change and then filled from that
 * type's fields. getLastTime exposes the raw time of the last row.
 */
package com.yn.ynlive.ui.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.CalendarDataDetailHistoryBean
import com.yn.ynlive.util.DateTimeUtil

class CalendarDataHistoryAdapter(data:List<CalendarDataDetailHistoryBean>,type:String)
    :BaseQuickAdapter<CalendarDataDetailHistoryBean,BaseViewHolder>(R.layout.list_calendar_data_history,data) {
    /**
     * Set once in init from the constructor argument. Any value other than the three handled ones
     * fills only the time column.
     */
    var type:String = ""
    init {
        this.type = type
    }
    override fun convert(helper: BaseViewHolder?, item: CalendarDataDetailHistoryBean?) {
        // A null time is left null and passed to setText as is, without formatting.
        var time = item?.time
        if (time != null) {
            time = DateTimeUtil.stamps2String(time,DateTimeUtil.TYPE_YMD)
        }
        helper?.setText(R.id.item_calendar_data_history_time,time)
        when(type){
            "finance"->{
                // String templates turn a null field into the text "null".
                helper?.setText(R.id.item_calendar_data_history_before,"${item?.before}")
                helper?.setText(R.id.item_calendar_data_history_forecast,"${item?.forecast}")
                helper?.setText(R.id.item_calendar_data_history_publish,"${item?.reality}")
            }
            "etf" , "cftc"-> {
                try {
                    // A null change counts as 0.0 and gets font_color4. For example, -1.5 turns
                    // the row blue and 2.0 turns it red.
                    val change = item?.change?: 0.0
                    val appcolor = when {
                        change < 0 -> {
                            ContextCompat.getColor(mContext, R.color.blue)
                        }
                        change > 0 -> {
                            ContextCompat.getColor(mContext, R.color.red)
                        }
                        else -> {
                            ContextCompat.getColor(mContext, R.color.font_color4)
                        }
                    }
                    helper?.setTextColor(R.id.item_calendar_data_history_time,appcolor)
                    helper?.setTextColor(R.id.item_calendar_data_history_before,appcolor)
                    helper?.setTextColor(R.id.item_calendar_data_history_forecast,appcolor)
                    helper?.setTextColor(R.id.item_calendar_data_history_publish,appcolor)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

                if("cftc" == type){
                    helper?.setText(R.id.item_calendar_data_history_before,"${item?.bull}")
                    helper?.setText(R.id.item_calendar_data_history_forecast,"${item?.bear}")
                    helper?.setText(R.id.item_calendar_data_history_publish,"${item?.only}")
                }else if("etf" == type){
                    helper?.setText(R.id.item_calendar_data_history_before,"${item?.totalounce}")
                    helper?.setText(R.id.item_calendar_data_history_forecast,"${item?.totaltonne}")
                    helper?.setText(R.id.item_calendar_data_history_publish,"${item?.change}")
                }

            }
        }
    }
    fun getLastTime(): String {
        // The list must not be empty; with zero items the index is -1 and the access throws.
        val time = data[data.size - 1].time
        // Null or blank times become "", so callers always receive a non-null string.
        return if (time == null || time.isBlank()) "" else  time
    }
}
