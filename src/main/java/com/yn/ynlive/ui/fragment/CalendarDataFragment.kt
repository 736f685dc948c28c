/*
 * Shows a row of navigation tabs, a list of data types and a list of content items, each filled
 * from the presenter's callbacks. Loading starts in onInitialize with a nav request. responseNav
 * builds the tab row, and responseTypes builds the type list and then asks for the content of its
 * first entry, which responseContent shows. The two PageLoadLayout views track loading for the tab
 * row and the content list separately, and each error callback reports to the layout its request
 * belongs to. Tapping a tab or a content item opens CalendarDataActivity with that item's type,
 * code and name as extras.
 */
package com.yn.ynlive.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.yn.ynlive.R
import com.yn.ynlive.base.BaseFragment
import com.yn.ynlive.mvp.presenter.CalendarDataPresenter
import com.yn.ynlive.mvp.view.ICalendarDataView
import com.yn.ynlive.mvp.viewmodel.CalendarDataBean
import com.yn.ynlive.mvp.viewmodel.CalendarDataNavBean
import com.yn.ynlive.mvp.viewmodel.CalendarDataTypeBean
import com.yn.ynlive.ui.activity.CalendarDataActivity
import com.yn.ynlive.ui.adapter.CalendarDataContentAdapter
import com.yn.ynlive.ui.adapter.CalendarDataTypeAdapter
import com.yn.ynlive.widget.PageLoadLayout

class CalendarDataFragment : BaseFragment<CalendarDataPresenter>(), ICalendarDataView {
    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_data)
        // The reload listener repeats the same wait-then-request steps as the first load below, so
        // a retry after onNavError behaves like a fresh start.
        vTabLoading.setReLoadListener(object : PageLoadLayout.ReLoadListener {
            override fun onReLoad() {
                vTabLoading.onWait()
                mPresenter?.requestNav()
            }
        })
        vTabLoading.onWait()
        mPresenter?.requestNav()
    }

    override fun responseNav(data: MutableList<CalendarDataNavBean>?) {
        if (data == null || data.size == 0) {
            vTabLoading.onRemindView1("暂无数据", R.mipmap.icon_failure_null)
            return
        }
        // Clearing first keeps a repeated nav response from appending a second copy of the tabs.
        vTab.removeAllViews()
        data.forEach { bean ->
            val view = TextView(context)
            view.text = bean.name
            view.setTextColor(ContextCompat.getColor(context!!, R.color.font_color1))
            view.setPadding(20, 10, 20, 10)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_VERTICAL
            view.layoutParams = params
            vTab.addView(view)
            // Each listener captures its own bean, so the extras always match the tapped tab.
            view.setOnClickListener {
                val intent = Intent(context, CalendarDataActivity::class.java)
                intent.putExtra("type", bean.type)
                intent.putExtra("code", bean.code)
                intent.putExtra("name", bean.name)
                startActivity(intent)
            }
        }
        vTabLoading.onComplete()
    }

    override fun responseTypes(data: MutableList<CalendarDataTypeBean>?) {
        if (data == null || data.size == 0) {
            return
        }
        val adapter = CalendarDataTypeAdapter(data)
        // Selection is tracked by hand: the adapter's preView holds the last tapped row, which is
        // unselected before the new row is marked.
        adapter.setOnItemClickListener { adapter, view, i ->
            val adapter = adapter as CalendarDataTypeAdapter
            if (adapter.preView != null) {
                adapter.preView?.isSelected = false
            }
            view.isSelected = true
            adapter.preView = view
            // The reload listener is rebound on every tap, so a retry after onContentError fetches
            // the content for the type tapped last, by its index i in data.
            vContentLoading.setReLoadListener(object : PageLoadLayout.ReLoadListener {
                override fun onReLoad() {
                    vContentLoading.onWait()
                    mPresenter?.requestContent(data[i].id!!)
                }
            })
            vContentLoading.onWait()
            mPresenter?.requestContent(data[i].id!!)
        }
        adapter.setPresenter(mPresenter!!)
        vType.adapter = adapter
        vType.layoutManager = LinearLayoutManager(context)

        // The first type's content loads at once, without vContentLoading.onWait, and no row is
        // marked selected until the user taps one.
        mPresenter?.requestContent(data[0].id!!)
    }

    override fun responseContent(data: MutableList<CalendarDataBean>?) {
        if (data == null || data.size == 0) {
            vContentLoading.onRemindView1("暂无数据", R.mipmap.icon_failure_null)
            return
        }
        // The content adapter is built only on the first non-empty response; later responses swap
        // its data in place and notify, keeping the same adapter and layout manager on vContent.
        if (adapter == null) {
            adapter = CalendarDataContentAdapter(data)
            adapter?.setOnItemClickListener { adapter, view, i ->
                val intent = Intent(context, CalendarDataActivity::class.java)
                val bean = adapter.data[i] as CalendarDataBean
                intent.putExtra("type", bean.type)
                intent.putExtra("code", bean.code)
                intent.putExtra("name", bean.name)
                startActivity(intent)
            }
            vContent.adapter = adapter
            vContent.layoutManager = LinearLayoutManager(context)
        } else {
            adapter?.data?.clear()
            adapter?.data?.addAll(data)
            adapter?.notifyDataSetChanged()
        }
        vContentLoading.onComplete()
    }

    /**
     * Stays null until responseContent first gets data; its null check there chooses between
     * creating and refilling.
     */
    var adapter: CalendarDataContentAdapter? = null

    override fun onNavError(msg: String?) {
        // A null or blank message falls back to the layout's default failure view; otherwise the
        // message is passed on with 0 as the second argument.
        if (msg.isNullOrBlank()) {
            vTabLoading.onFailure()
        } else {
            vTabLoading.onFailure(msg, 0)
        }
    }

    override fun onContentError(msg: String?) {
        if (msg.isNullOrBlank()) {
            vContentLoading.onFailure()
        } else {
            vContentLoading.onFailure(msg, 0)
        }
    }

    @BindView(R.id.calendar_data_loading)
    lateinit var vTabLoading: PageLoadLayout
    @BindView(R.id.calendar_data_content_loading)
    lateinit var vContentLoading: PageLoadLayout
    @BindView(R.id.calendar_data_tab)
    lateinit var vTab: LinearLayout
    @BindView(R.id.calendar_data_type)
    lateinit var vType: RecyclerView
    @BindView(R.id.calendar_data_content)
    lateinit var vContent: RecyclerView
}
