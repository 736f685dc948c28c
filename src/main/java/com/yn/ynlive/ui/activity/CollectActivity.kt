/*
 * Lists the user's collected live rooms. onCreate shows a loading state and asks CollectPresenter
 * for the list. The presenter answers through responseCollect, whose isRefresh flag tells a
 * pull-to-refresh call from onRefresh apart from the first load. The first non-empty result builds
 * the adapter, item click handler, layout manager and footer once, and later results only swap the
 * adapter's data. Tapping an item hands its key and bean to the presenter's requestSearchLiveBean.
 */
package com.yn.ynlive.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.CollectPresenter
import com.yn.ynlive.mvp.view.ICollectView
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.ui.adapter.CollectAdapter
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil
import com.yn.ynlive.widget.YnRefreshLayout

class CollectActivity : BaseActivity<CollectPresenter>(), ICollectView, OnRefreshListener {

    /**
     * Stays null until the first non-empty response, and its nullness decides whether the list is
     * built or only refilled.
     */
    var adapter: CollectAdapter? = null

    @BindView(R.id.collect_smart_recycler)
    lateinit var vSmartRefresh: YnRefreshLayout
    @BindView(R.id.collect_recycler)
    lateinit var vRecycler: RecyclerView
    @BindView(R.id.action_title)
    lateinit var vTitle: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect, StatusBar.Theme.THEME1)
        vTitle.text = "我的收藏"
        this.vSmartRefresh.setOnRefreshListener(this)
        // The loading state lasts until responseCollect calls onComplete or shows the empty
        // reminder.
        uiLoad.onWait()
        mPresenter?.requestCollect()
    }

    @OnClick(R.id.title_left)
    fun onClick(v: View) {
        if (v.id == R.id.title_left) {
            onBackPressed()
        }
    }

    /**
     * A null or empty list shows the "no collections" reminder instead of the list, and still ends
     * a pull-to-refresh.
     */
    override fun responseCollect(data: List<LiveBean>?, isRefresh: Boolean) {

        if (null != data && data.isNotEmpty()) {

            if (null == adapter) {
                adapter = CollectAdapter(data)
                vRecycler.adapter = adapter
                adapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->

                    val liveBean = adapter.getItem(i)as LiveBean
                    // The key comes from appinfo when type is "room" and from txtLiveInfo for any
                    // other non-null type. A null type only shows a toast and makes no request.
                    val key: String?

                    if (liveBean.type == null) {
                        ToastUtil.show(this@CollectActivity, "直播室信息为空")
                    } else if (liveBean.type == "room") {

                        key = liveBean.appinfo?.key
                        mPresenter?.requestSearchLiveBean(key, liveBean)
                    } else {
                        key = liveBean.txtLiveInfo?.key
                        mPresenter?.requestSearchLiveBean(key, liveBean)
                    }
                }
                vRecycler.layoutManager = LinearLayoutManager(this)

                // The footer says everything is loaded and has 10dp margins above and below. It is
                // added only once, because this branch runs only while adapter is null.
                val tvFooter = TextView(this)
                tvFooter.text = "已经全部加载完毕..."
                tvFooter.gravity = Gravity.CENTER
                tvFooter.setTextColor(ContextCompat.getColor(this, R.color.font_color2))
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.topMargin = SystemUtil.dp2px(this,10f)
                layoutParams.bottomMargin = SystemUtil.dp2px(this,10f)
                tvFooter.layoutParams = layoutParams
                adapter?.addFooterView(tvFooter)
                adapter?.setEmptyView(R.layout.view_empty, vRecycler)
            } else {
                // Later responses replace the whole data set rather than appending to it.
                adapter?.setNewData(data)
                adapter?.notifyDataSetChanged()
            }

            // A refresh stops the pull animation, and the first load clears the loading state
            // shown in onCreate.
            if (isRefresh) {
                this.vSmartRefresh.finishRefresh()
            } else {
                uiLoad.onComplete()
            }

        } else {
            uiLoad.onRemindView1("还没有收藏直播室呢", R.mipmap.icon_collect_null)
            if (isRefresh) {
                this.vSmartRefresh.finishRefresh()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Passing true makes the response end the pull-to-refresh instead of the loading view.
        mPresenter?.requestCollect(true)
    }
}
