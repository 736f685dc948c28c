/*
 * Shows a scrolling list of flash items for one tab, with pull-to-refresh, load-more, and live
 * pushed additions, deletions and changes. The tab code arrives in the "nav" argument as JSON, and
 * the part before its first "|" is what the presenter is asked for. The presenter answers through
 * the response methods, which fill list with the full unfiltered data. sureFilter then hands a
 * filtered copy to the adapter, so each change to list must be followed by sureFilter before it
 * shows. The parent must be a FlashHeadFragment, because refreshing and filtering both cast to it.
 */
package com.yn.ynlive.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import butterknife.BindView

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseFragment
import com.yn.ynlive.mvp.presenter.FlashPresenter
import com.yn.ynlive.mvp.view.IFlashView
import com.yn.ynlive.mvp.viewmodel.FlashDataBean
import com.yn.ynlive.mvp.viewmodel.FlashNav
import com.yn.ynlive.ui.adapter.FlashAdapter
import com.yn.ynlive.widget.YnRefreshLayout

class FlashFragment : BaseFragment<FlashPresenter>(), IFlashView, OnRefreshLoadMoreListener {
    override val bindFragment: FlashFragment
        get() = this

    /**
     * Stays null until the first data or push arrives; methods that use it skip their adapter step
     * while it is null.
     */
    private var mFlashAdapter: FlashAdapter? = null
    @BindView(R.id.flash_recycler)
    lateinit var vRecycler: RecyclerView
    @BindView(R.id.flash_float_time)
    lateinit var vTime: TextView
    @BindView(R.id.flash_refresh_pull)
    lateinit var vRefreshPull: YnRefreshLayout
    /**
     * Raw tab code such as "global|a|b"; its first part is the tab type used for requests and by
     * canEdit.
     */
    private var code: String? = null

    public val adapter
        get() = mFlashAdapter

    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_flash)
        // Both are cleared so a re-initialized view starts empty instead of keeping the previous
        // adapter and data.
        mFlashAdapter = null
        list = null
        val nav = arguments?.getString("nav")
        val flashNav: FlashNav? = if (nav == null) null else Gson().fromJson(nav, FlashNav::class.java)
        code = flashNav?.code
        uiLoad.onWait()
        // Only the part before the first "|" is sent; with a null code the presenter receives
        // null.
        mPresenter?.requestData(code?.split("|")?.get(0))
        vRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy > 0 means the content moved up in this scroll step; the flag is set before
                // the floating time label is refreshed from the adapter.
                mFlashAdapter?.isScrollUp = dy > 0
                vTime.text = mFlashAdapter?.getTime()
            }
        })
        vRefreshPull.floatPosition(vRecycler, vTime)
        vRefreshPull.setOnRefreshLoadMoreListener(this)
    }

    /**
     * Full, unfiltered data; sureFilter gives the adapter filtered copies of it.
     */
    var list: MutableList<FlashDataBean>? = null

    override fun responseFlashListData(mutableList: MutableList<FlashDataBean>) {
        mFlashAdapter = FlashAdapter(mutableList, this, vRecycler)
        // On the first load list becomes the received list itself; later loads keep the existing
        // instance and replace its contents.
        if (list == null)
            list = mutableList
        else {
            list?.clear()
            list?.addAll(mutableList)
        }
        vRecycler.adapter = mFlashAdapter
        vRecycler.layoutManager = LinearLayoutManager(context)
        sureFilter()
        uiLoad.onComplete()
    }

    override fun responseFlashHistory(mutableList: MutableList<FlashDataBean>) {
        // An empty page returns here, so neither finishLoadMore nor onComplete is called for it.
        if (mutableList.size == 0)
            return
        if (mFlashAdapter == null) {
            mFlashAdapter = FlashAdapter(mutableList, this, vRecycler)
            if (list == null)
                list = mutableList
            else
                list?.addAll(mutableList)
            vRecycler.adapter = mFlashAdapter
            vRecycler.layoutManager = LinearLayoutManager(context)
            sureFilter()
        } else {
            mFlashAdapter?.addData(mutableList)
            list?.clear()
            list?.addAll(mutableList)
        }
        sureFilter()
        vRefreshPull.finishLoadMore()
        uiLoad.onComplete()
    }

    override fun loadMore(flashList: MutableList<FlashDataBean>) {
        mFlashAdapter?.addData(flashList)
        list?.addAll(flashList)
        sureFilter()
        vRefreshPull.finishLoadMore()
    }

    override fun responseTimelyData(isAddData: Boolean, itemDataBean: FlashDataBean) {
        if (isAddData) {
            // Live items go to the top of both the adapter and list; with isAddData false, only
            // the filter is applied again.
            mFlashAdapter?.addData(0, itemDataBean)
            list?.add(0, itemDataBean)
        }
        sureFilter()
        uiLoad.onComplete()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter?.requestData(code?.split("|")?.get(0), true)
        // A refresh also asks the parent's presenter to reconnect the socket.
        val headPresenter = (parentFragment as FlashHeadFragment).mPresenter
        headPresenter?.refreshSocket()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter?.loadMore()
    }

    override val refreshView: YnRefreshLayout?
        get() = vRefreshPull

    // Calendar items ("cjrl") are limited to high importance when the filter asks for it
    public override fun sureFilter() {
        // The cast throws if the parent is not a FlashHeadFragment.
        val filterBean = (parentFragment as FlashHeadFragment).getFilterBean()
        // filter builds a new list, so list stays complete. With isImportance true, a "cjrl" item
        // of any other importance is dropped; with false it is kept. Items of other types always
        // pass. A null list hands null to setNewData.
        val filtered = list?.filter {
            when(it.type){
                "cjrl"-> if (filterBean.isImportance) "高" == it.importance else true
                else -> true
            }
        }
        mFlashAdapter?.setNewData(filtered)
    }

    override fun addItem(bean: FlashDataBean) {
        try {
            if (canEdit(bean)) {
                // For the first item pushed before any load, list gets the item and a new adapter
                // shows it, with no filter pass.
                if (mFlashAdapter == null) {
                    if (list == null)
                        list = mutableListOf()
                    mFlashAdapter = FlashAdapter(mutableListOf(bean), this, vRecycler)
                    vRecycler.adapter = mFlashAdapter
                    list?.add(0, bean)
                } else {
                    if (list == null)
                        list = mutableListOf()

                    // Pushed items are de-duplicated by itemId, so a repeated push adds nothing.
                    if ((list?.filter { it.itemId == bean.itemId }?.size!! > 0))
                        return
                    list?.add(0, bean)
                    mFlashAdapter?.addData(0, bean)
                    sureFilter()
                    // The view jumps to the top only when the adapter reports position 0, so a
                    // list scrolled further down is not moved.
                    val firstPosition = mFlashAdapter?.getFirstPosition()

                    if (firstPosition == 0) {
                        vRecycler.scrollToPosition(0)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while applying a push is printed, and the push is dropped.
            e.printStackTrace()
        }
    }

    override fun delItem(bean: FlashDataBean) {
        try {
            if (canEdit(bean)) {
                // The kept items are collected before clear, because clearing first would leave
                // nothing to copy; list keeps the same instance.
                val remaining = list?.filter { it.itemId != bean.itemId }
                list?.clear()
                remaining?.also {
                    list?.addAll(it)
                }
                sureFilter()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun changeItem(bean: FlashDataBean) {
        try {
            if (canEdit(bean)) {
                list?.forEach {
                    if (it.itemId == bean.itemId) {
                        it.change(bean)
                    }
                }
                // Items are changed in place, then the filtered copy is handed over, so the adapter
                // receives a new list instance.
                sureFilter()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public fun canEdit(bean: FlashDataBean): Boolean {
        try {
            // A null code throws here and is caught below, so canEdit returns false.
            val parts = code!!.split("|")
            val tabType = parts[0]
            // With code "global|a|b", typeClass "global" matches here, null or "b" passes the
            // global checks, and "c" returns false. With code "a", any typeClass other than "a",
            // null included, returns false.
            if ((bean.typeClass != null) && bean.typeClass == tabType) {
                return true
            } else if ("global" == tabType) {
                if (bean.typeClass == null)
                    return true

                if (parts.isNotEmpty()) {
                    for (part in parts) {
                        if (part == bean.typeClass)
                            return true
                    }
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    public fun onProcessFilter(isImportanceChanged: Boolean) {
        // The filter runs again only when importance changed and a presenter exists, but the
        // adapter is redrawn in every case.
        if (mPresenter != null && isImportanceChanged) {
            sureFilter()
        }
        mFlashAdapter?.notifyDataSetChanged()
    }

}
