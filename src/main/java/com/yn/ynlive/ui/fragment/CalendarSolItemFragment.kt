/*
 * Shows one day's calendar list inside a pager. The day comes from the parent CalendarSolFragment,
 * and the presenter is asked for it on first show, on reload and on pull-to-refresh. responseDate
 * and refresh rebuild one shared flat list in a fixed order: data items or a type-1 placeholder,
 * then the type-2 title and events or a type-2 placeholder, then the type-3 title and holidays or
 * a type-3 placeholder. sureFilter then filters that list by the parent's importance set and hands
 * the result to the adapter. responseDate creates the adapter the first time it runs, so the list
 * reaches the screen through it.
 */
package com.yn.ynlive.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import butterknife.BindView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseVPFragment
import com.yn.ynlive.mvp.presenter.CalendarSolItemPresenter
import com.yn.ynlive.mvp.view.ICalendarSolItemView
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolEvent
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolHoliday
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolNullBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolTitleBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolType
import com.yn.ynlive.ui.adapter.CalendarSolAdapter
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.YnRefreshLayout

/**
 * Every request and filter reads the day and importance set by casting parentFragment to
 * CalendarSolFragment, so this fragment must be hosted as that fragment's child.
 */
class CalendarSolItemFragment  //日历详情
    : BaseVPFragment<CalendarSolItemPresenter>(), ICalendarSolItemView, OnRefreshListener {

    @BindView(R.id.date_item_recycler)
    lateinit var vRecycler: RecyclerView
    @BindView(R.id.date_item_smart_recycler)
    lateinit var vSmartRecycler: YnRefreshLayout
    @BindView(R.id.list_calendar_data_title)
    lateinit var vDefNav: View

    lateinit var headerView: View

    // Holds the unfiltered rows; the adapter only ever gets filtered copies from sureFilter, and
    // the first adapter is built on this same instance.
    private var list : MutableList<CalendarSolType>? = ArrayList<CalendarSolType>()
    private var adapter: CalendarSolAdapter? = null

    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_date_item)
        vSmartRecycler.setEnableLoadMore(false)
        initHeaderView()
        // Reload shows the wait state again and asks again for the same day, without the refresh
        // flag.
        uiLoad.setReLoadListener(object : PageLoadLayout.ReLoadListener {
            override fun onReLoad() {
                uiLoad.onWait()

                mPresenter?.requestDate((parentFragment as CalendarSolFragment).getCalendarDate(this@CalendarSolItemFragment))
            }
        })
        vSmartRecycler.setOnRefreshListener(this)
    }

    override fun onCreateVisible() {
        uiLoad.onWait()
        mPresenter?.requestDate((parentFragment as CalendarSolFragment).getCalendarDate(this@CalendarSolItemFragment))
    }

    fun initHeaderView() {
        headerView = LinearLayout.inflate(context, R.layout.list_calendar_date_title, null)
    }

    // Pull-to-refresh passes true as the second argument; the answer arrives in refresh or
    // refreshError, and both end the refresh animation.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter?.requestDate((parentFragment as CalendarSolFragment).getCalendarDate(this@CalendarSolItemFragment), true)
    }

    override fun refreshError(msg: String?) {
        if (!msg.isNullOrBlank())
            showToast(msg)

        vSmartRecycler.finishRefresh()
    }

    // Builds the same sections as responseDate but leaves the adapter alone, so rows reach the
    // screen only through sureFilter's setNewData on an adapter made earlier.
    override fun refresh(
        data: List<CalendarSolBean>?,
        event: List<CalendarSolEvent>?,
        holiday: List<CalendarSolHoliday>?
    ) {

        // refresh rebuilds list from scratch, as responseDate does.
        list?.clear()

        //财经日历数据
        if (data == null || data.size == 0)
            list?.add(CalendarSolNullBean(1))
        else
            list?.addAll(data)

        //财经事件数据
        list?.add(CalendarSolTitleBean(2))
        if (event == null || event.size == 0)
            list?.add(CalendarSolNullBean(2))
        else
            list?.addAll(event)

        //假期提醒数据
        list?.add(CalendarSolTitleBean(3))
        if (holiday == null || holiday.size == 0)
            list?.add(CalendarSolNullBean(3))
        else
            list?.addAll(holiday)

        sureFilter((parentFragment as CalendarSolFragment).getImportanceSet())
        vSmartRecycler.finishRefresh()
    }

    override fun responseDate(
        data: List<CalendarSolBean>?,
        event: List<CalendarSolEvent>?,
        holiday: List<CalendarSolHoliday>?
    ) {

        // Clearing first keeps a repeated response from stacking a second copy of every section.
        list?.clear()
        //财经日历数据
        if (data == null || data.size == 0)
            list?.add(CalendarSolNullBean(1))                  //一个空白布局视图
        else
            list?.addAll(data)

        //财经事件数据
        list?.add(CalendarSolTitleBean(2))                       //"财经事件"的标题
        if (event == null || event.size == 0)
            list?.add(CalendarSolNullBean(2))                     //一个空白布局视图
        else
            list?.addAll(event)

        //假期提醒数据
        list?.add(CalendarSolTitleBean(3))                     //"假期提醒"的标题
        if (holiday == null || holiday.size == 0)
            list?.add(CalendarSolNullBean(3))                   //一个空白布局视图
        else
            list?.addAll(holiday)

        // The first response wires the adapter, layout manager and header. Later responses only
        // swap data, so the header is added and the float view opened just once.
        if (adapter == null) {
            adapter = CalendarSolAdapter(list!!)
            adapter?.setFragment(this@CalendarSolItemFragment)
            vRecycler.adapter = adapter
            vRecycler.layoutManager = LinearLayoutManager(context)
            adapter?.addHeaderView(headerView)

            // Pairs the title inside the scrolling header with vDefNav so the refresh layout can
            // show a fixed copy of the title.
            vSmartRecycler.openHeaderFloatView(
                vRecycler,
                headerView.findViewById(R.id.list_calendar_data_title),
                vDefNav
            )

        } else
            adapter?.setNewData(list!!)

        // Filtering runs after setNewData, so the rows shown are the filtered ones, not the raw
        // list.
        sureFilter((parentFragment as CalendarSolFragment).getImportanceSet())

        uiLoad.onComplete()
    }


    /**重置由ViewHolder控制的列表子视图内容*/
    fun resetFiltration() {
        // Rebinds every visible row from its current data without refiltering; any exception from
        // the adapter is printed, not thrown.
        try {
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //sureFilter的作用是根据筛选器内容（importanceSet的切换），筛选CallBack数据，数据校验数据处理完毕后，传给adatper。
    fun sureFilter(importanceSet: HashSet<String>?) {
        val filtered = list?.filter {
            if (it is CalendarSolBean) {
                when {
                    // An empty or null set hides only "低" items; for example, items marked "高" and
                    // "低" leave just the "高" one.
                    importanceSet == null || importanceSet.size == 0 -> it.importance != "低" // 是否可见就看数据属性的重要性是否为"低"，是的话就过滤掉
                    // A set of three shows every item, the same as choosing none.
                    importanceSet.size == 3 -> true //3个都选了相当于都没选，啥都可见
                    else -> importanceSet.contains(it.importance) == true //importanceSet里包含了的就可见
                }
            } else if (it is CalendarSolNullBean && it.type == 1)
                // The type-1 placeholder is always dropped here; the block below adds it back only
                // when no data item is left.
                false
            else
                true
        }

        val shownItems = ArrayList<CalendarSolType>()
        val onlyData = filtered?.filter { it is CalendarSolBean }

        // If the filter removed all data items, the type-1 placeholder goes first, followed by the
        // titles, the other placeholders and the events and holidays that remain.
        if (onlyData.isNullOrEmpty()) {
            //筛选后无数据则把空白视图放在adapter前面
            shownItems.add(CalendarSolNullBean(1))
            // filtered is non-null here because list is initialised to a non-null ArrayList
            // and never set to null.
            shownItems.addAll(filtered!!)
        } else {
            //筛选后有数据则去除adapter的空白视图，有则删除
            when (adapter?.getData()?.get(0)) {
                is CalendarSolNullBean -> filtered.filter { it !is CalendarSolNullBean || it.type != 1 }
                    .let { shownItems.addAll(it) }
                else -> shownItems.addAll(filtered)

            }
        }

        // The adapter gets a new list each time, and the load layout is then set to complete.
        adapter?.setNewData(shownItems)
        uiLoad.onComplete()
    }
}
