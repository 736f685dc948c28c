/*
 * Placeholder row for an empty calendar section; the type (1 data, 2 events, 3 holidays) picks its
 * image and message.
 */
package com.yn.ynlive.mvp.viewmodel.calendar

import com.yn.ynlive.R

class CalendarSolNullBean(
        /**
         * 1数据
         * 2事件
         * 3节假
         */
        var type: Int
) : CalendarSolType() {

    var nullRes: Int = 0
    lateinit var nullTxt: String

    /**
     * Any other type leaves nullRes at 0 and nullTxt unset, so reading nullTxt then throws.
     */
    init {
        when (type) {
            1 -> {
                nullRes = R.mipmap.icon_failure_null_data
                nullTxt = "暂无经济数据"
            }
            2 -> {
                nullRes = R.mipmap.icon_failure_null_event
                nullTxt = "暂无重要事件"
            }
            3 -> {
                nullRes = R.mipmap.icon_failure_null_holiday
                nullTxt = "暂无假期公告"

            }
        }
    }

    /**
     * Type 4 keeps the placeholder apart from the header and the three content row types.
     */
    override fun getItemType(): Int {
        return 4
    }
}
