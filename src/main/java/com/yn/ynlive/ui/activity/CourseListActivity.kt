/*
 * Shows a paged list of video courses in a pull-to-refresh RecyclerView, asking the presenter for
 * pages and drawing what it returns. Every request path (first load, reload after failure, pull
 * refresh, load more) calls requestCourse with flags. The presenter answers through responseCourse
 * or loadError with the same flags, which decide whether data replaces the list, is appended, or
 * builds the adapter. Load-more is switched off and a footer is shown when a page comes back empty
 * or nextPage is "0", and a refresh switches load-more back on and removes the footer.
 */
package com.yn.ynlive.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.CourseListPresenter
import com.yn.ynlive.mvp.view.ICourseListView
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseListBean
import com.yn.ynlive.ui.adapter.CourseListAdapter
import com.yn.ynlive.util.JumpUtils
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil
import kotlinx.android.synthetic.main.activity_course_list.*
import java.io.Serializable

class CourseListActivity: BaseActivity<CourseListPresenter>(), ICourseListView, OnRefreshLoadMoreListener, PageLoadLayout.ReLoadListener {
    /**
     * Null until the first plain (non-refresh, non-load-more) response with data, so adapter calls
     * made before then do nothing.
     */
    var adapter: CourseListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_list, StatusBar.Theme.THEME1)
        initView()

        // The waiting state stays up until responseCourse calls onComplete or the remind view, or
        // loadError calls onFailure.
        uiLoad.onWait()
        mPresenter?.requestCourse()
    }

    override fun onReLoad() {
        uiLoad.onWait()
        mPresenter?.requestCourse()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter?.requestCourse(isLoadMore = true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The end-of-list footer is removed before the request so it is not shown while fresh data
        // loads.
        adapter?.removeAllFooterView()
        mPresenter?.requestCourse(isRefresh = true)
    }

    /**
     * The flags echo the request type. For example, a load-more returning three items appends
     * them, and if nextPage is "0" it also disables load-more and adds the footer.
     */
    override fun responseCourse(data: MutableList<VideoCourseListBean>?, isRefresh: Boolean, isLoadMore: Boolean,  nextPage: String?) {
        if (data == null || data.isEmpty()) {
            if (isRefresh) {
                course_list_refresh.finishRefresh(200)
                // An empty refresh still re-enables load-more, because an earlier last page may
                // have disabled it.
                if (!course_list_refresh.isEnableLoadMore)
                    course_list_refresh.isEnableLoadMore = true
                adapter?.removeAllFooterView()
            } else if (isLoadMore) {
                course_list_refresh.finishLoadMore()
                course_list_refresh.isEnableLoadMore = false
                initFootView()
            } else {
                uiLoad.onRemindView1("数据为空", R.mipmap.icon_failure_null)
            }
            return
        }
        if (isRefresh) {
            adapter?.setNewData(data)
            course_list_refresh.finishRefresh(200)
            if (!course_list_refresh.isEnableLoadMore)
                course_list_refresh.isEnableLoadMore = true
            adapter?.removeAllFooterView()
        } else if (isLoadMore) {
            course_list_refresh.finishLoadMore()
            adapter?.addData(data)
        } else {
            // The click listener is attached only when the adapter is built; later plain loads
            // only swap the data.
            if (adapter == null) {
                adapter = CourseListAdapter(data)
                course_list_content.adapter = adapter
                adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                        val bean = this@CourseListActivity.adapter?.getItem(i)
                        // Items without a class are plain courses; others go through the generic jump
                        if (bean?.o_class.isNullOrEmpty()) {
                            val intent = Intent(this@CourseListActivity, CourseActivity::class.java)
                            intent.putExtra("picture", bean?.picture)
                            // The cast selects the Serializable overload of putExtra, and a null
                            // bean gives a null extra.
                            intent.putExtra("id", bean?.id as Serializable?)
                            startActivity(intent)
                        } else {
                            JumpUtils.jump(this@CourseListActivity, bean)
                        }
                    }
                })
            } else {
                adapter?.setNewData(data)
            }
            uiLoad.onComplete()
        }
        // "0" marks the last page
        if ("0" == nextPage) {
            course_list_refresh.isEnableLoadMore = false
            initFootView()
        }
    }

    /**
     * A failed refresh or load-more keeps the current list and only shows a toast. Only a failed
     * first load shows the failure view, whose reload leads to onReLoad.
     */
    override fun loadError(msg: String?, refresh: Boolean, loadMore: Boolean) {
        if (refresh) {
            course_list_refresh.finishRefresh()
            ToastUtil.show(this, "刷新失败")
        } else if (loadMore) {
            course_list_refresh.finishLoadMore()
            ToastUtil.show(this, "加载更多失败")
        } else {
            uiLoad.onFailure()
        }
    }

    private fun initView() {
        action_title.text = "在线课堂"
        action_left.setOnClickListener {
            finish()
        }

        uiLoad.setReLoadListener(this)

        course_list_refresh.setOnRefreshLoadMoreListener(this)

        course_list_content.layoutManager = LinearLayoutManager(this)
        val dp2px = SystemUtil.dp2px(this@CourseListActivity, 10F)
        course_list_content.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Adds a 10dp gap below every item, using a pixel value computed once before the
            // decoration is created.
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect?.bottom = dp2px
            }
        })
    }

    private fun initFootView() {
        val footView = LayoutInflater.from(this).inflate(R.layout.list_play_foot, null, false)
        // Clearing existing footers first keeps at most one footer when this runs repeatedly.
        adapter?.removeAllFooterView()
        adapter?.addFooterView(footView)
    }
}
