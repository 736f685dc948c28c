/*
 * Binds CalendarDataTypeBean items to list_calendar_data_one rows and shows each item's name as
 * the row title. The first row bound after the adapter is created is marked selected and
 * remembered in preView. A CalendarDataPresenter can be attached through setPresenter.
 */
package com.yn.ynlive.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.presenter.CalendarDataPresenter
import com.yn.ynlive.mvp.viewmodel.CalendarDataTypeBean

class CalendarDataTypeAdapter(data: MutableList<CalendarDataTypeBean>) : BaseQuickAdapter<CalendarDataTypeBean, BaseViewHolder>(R.layout.list_calendar_data_one, data) {

    /**
     * Holds the row marked selected by the first convert call; code outside this file can move the
     * selection from here.
     */
    var preView: View? = null
    var first = true

    lateinit var mPresenter: CalendarDataPresenter

    override fun convert(helper: BaseViewHolder?, item: CalendarDataTypeBean?) {
        // The first flag is cleared after one use, so only the first bound row starts selected,
        // not later or recycled rows.
        if (first) {
            preView = helper?.itemView
            helper?.itemView?.isSelected = true
            first = false
        }
        helper?.getView<TextView>(R.id.item_calendar_data_title)?.text = item?.name

    }

    fun setPresenter(mPresenter: CalendarDataPresenter) {
        this.mPresenter = mPresenter
    }
}
