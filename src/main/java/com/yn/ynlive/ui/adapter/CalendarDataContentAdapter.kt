/*
 * Fills each calendar data row's title from the item's name; a null item or name sets the title to
 * null.
 */
package com.yn.ynlive.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.CalendarDataBean

class CalendarDataContentAdapter(data:List<CalendarDataBean>)
    :BaseQuickAdapter<CalendarDataBean,BaseViewHolder>(R.layout.list_calendar_data_two,data) {
    override fun convert(helper: BaseViewHolder?, item: CalendarDataBean?) {
        helper?.setText(R.id.item_calendar_data_title,item?.name)
    }
}
