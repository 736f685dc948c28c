/*
 * Shows a course's detail page: it reads a course id and cover picture from the launching intent,
 * asks the presenter for the course, and lists the returned lessons under a header that describes
 * the course. responseCourse and loadError branch on their refresh and loadMore flags, so the same
 * callbacks serve the first load, pull-to-refresh and paging. The adapter and header view are
 * built once and reused afterwards. The header background bitmap is loaded on a worker thread and
 * comes back through EventBus VIDEO_BG to onEvent on the main thread. Scrolling drives changeView,
 * which fades the top action bar in as the header title moves up.
 */
package com.yn.ynlive.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.CoursePresenter
import com.yn.ynlive.mvp.view.ICourseView
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.ShareBean
import com.yn.ynlive.mvp.viewmodel.video.Share
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseBean
import com.yn.ynlive.ui.adapter.CourseAdapter
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.ImageBlurUtil
import com.yn.ynlive.util.JumpUtils
import com.yn.ynlive.util.ShareUtils
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil

import kotlinx.android.synthetic.main.activity_course.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 课程详情页
 */
class CourseActivity : BaseActivity<CoursePresenter>(), ICourseView, PageLoadLayout.ReLoadListener, OnRefreshLoadMoreListener {

    /**
     * Stays 0 until onCreate reads the extra; a missing extra gives -1, which leads straight to
     * the failure view.
     */
    var id: Int = 0
    var picture: String? = null
    var statusBarHeight: Int = 0
    /**
     * Screen y of the header title the first time changeView sees it on screen; -1 means not yet
     * measured. It is the baseline for the bar fade.
     */
    var initHeightTitle: Int = -1
    /**
     * The header and its child views are inflated once by initHeadView and kept, so later loads
     * only rewrite their texts.
     */
    var headView: View? = null
    var vBg: ImageView? = null
    var vTitle: TextView? = null
    var vContent: TextView? = null
    var vCourseNum: TextView? = null
    var vLearnNum: TextView? = null
    var vHeadAction: ConstraintLayout? = null
    var adapter: CourseAdapter? = null
    /**
     * Replaced only when a response carries share data, so the last received value persists.
     */
    var shareBean: Share? = null
    /**
     * Assigned only in initView, which runs only when a valid id was passed.
     */
    lateinit var shareUtils: ShareUtils
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course, StatusBar.Theme.NO_COLOR)
        id = intent.getIntExtra("id", -1)
        picture = intent.getStringExtra("picture")
        // Without an id, no EventBus registration, view setup or request happens.
        if (id == -1) {
            uiLoad.onFailure()
        } else {
            // Any exception from registering is swallowed so the page still loads.
            try {
                EventBus.getDefault().register(this)
            } catch (e: Exception) {
            }

            // initView must run before the request so the list, refresh listener and shareUtils
            // exist when the response arrives.
            initView()
            uiLoad.onWait()
            mPresenter?.requestCourse(id)
        }
    }

    @OnClick(R.id.action_left, R.id.action_right)
    fun onClick(v: View) {
        when (v.id) {
            R.id.action_left -> {
                onBackPressed()
            }
            R.id.action_right -> {
                share()
            }
        }
    }

    /**
     * With a non-empty list, refresh replaces the items, loadMore appends them, and the remaining
     * case creates or reuses the adapter and leaves the loading view. An empty result instead ends
     * the refresh or paging, or shows the empty view.
     */
    override fun responseCourse(data: VideoCourseBean?, refresh: Boolean, loadMore: Boolean) {
        // A null list and an empty list are treated the same as no data.
        if (data != null && data.lists != null && data.lists!!.size != 0) {
            if (refresh) {
                adapter?.setNewData(data.lists)
                initHeadView(data)
                // The argument is a delay in milliseconds before the refresh header closes.
                course_refresh.finishRefresh(200)
            } else if (loadMore) {
                course_refresh.finishLoadMore()
                if (null != adapter) {
                    adapter!!.addData(data.lists!!)
                }
            } else {
                // Only the first successful load builds the adapter, its click handling and the
                // header; later loads in this branch reuse them.
                if (null == adapter) {
                    adapter = CourseAdapter(data.lists!!)
                    adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                            val mData = this@CourseActivity.adapter?.getItem(i)
                            val o_class = mData?.o_class
                            // Items without o_class open PlayActivity with the item id; the others
                            // are routed by JumpUtils.
                            if(o_class.isNullOrEmpty()){
                                val intent = Intent(this@CourseActivity, PlayActivity::class.java)
                                intent.putExtra("id", mData?.id)
                                startActivity(intent)
                            }else{
                                JumpUtils.jump(this@CourseActivity, mData)
                            }
                        }
                    }
                    course_list.adapter = adapter
                    initHeadView(data)
                    // The header is attached after initHeadView so headView is already inflated.
                    adapter?.setHeaderView(headView)
                } else {
                    adapter?.setNewData(data.lists!!)
                    initHeadView(data)
                }
                uiLoad.onComplete()
            }
            // nextpage "0" marks the last page: paging is turned off and the end footer shown. For
            // example, a first load with nextpage "0" shows the footer at once.
            if ("0" == data.nextpage) {
                course_refresh.setEnableLoadMore(false)
                initFootView()
            }
        } else {
            // An empty refresh turns paging back on and removes the end footer.
            if (refresh) {
                course_refresh.finishRefresh(200)
                if(!course_refresh.isEnableLoadMore){
                    course_refresh.setEnableLoadMore(true)
                }
                adapter?.removeAllFooterView()
            } else if (loadMore) {
                // An empty page during load-more means the end is reached.
                course_refresh.finishLoadMore()
                course_refresh.setEnableLoadMore(false)
                initFootView()
            } else {
                // The empty view appears only when the load was neither a refresh nor a load-more.
                uiLoad.onRemindView1("数据为空", R.mipmap.icon_failure_null)
            }
        }
    }

    /**
     * Refresh and load-more failures only show a toast and keep the current list; any other
     * failure replaces the page with the failure view, whose reload calls onReLoad.
     */
    override fun loadError(msg: String?, isRefresh: Boolean, isLoadMore: Boolean) {
        if (isRefresh) {
            course_refresh.finishRefresh()
            ToastUtil.show(this, "刷新失败")
        } else if (isLoadMore) {
            course_refresh.finishLoadMore()
            ToastUtil.show(this, "加载更多失败")
        } else {
            uiLoad.onFailure()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter?.requestCourse(id, false, true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter?.requestCourse(id, true)
    }

    /**
     * Repeats the initial request after the failure or empty view.
     */
    override fun onReLoad() {
        uiLoad.onWait()
        mPresenter?.requestCourse(id)
    }

    override fun onDestroy() {
        try {
            // Exceptions are swallowed, which also covers the case where onCreate never
            // registered.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed to shareUtils only when they carry an Intent.
        data?.apply {
            shareUtils.onActivityResult(requestCode, resultCode, this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        shareUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Receives the bitmap that initTopBg posts from its worker thread. MAIN thread mode moves
     * delivery to the UI thread before vBg is touched, and only VIDEO_BG is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: EventBusBean) {
        when (bean.code) {
            EventBusBean.VIDEO_BG -> {
                ImageBlurUtil.getInstance().setImageBlurBitmap(this,
                    vBg, bean.data as Bitmap
                )
            }
        }
    }

    private fun initView() {
        statusBarHeight = SystemUtil.getStatusBarHeight(this)
        // The bar is padded by the status bar height plus 10dp below, and starts fully transparent
        // with an empty title until changeView fades it in.
        action_bar.setPadding(0, statusBarHeight, 0, SystemUtil.dp2px(this, 10F))
        action_bar.alpha = 0F
        action_title.text = ""
        action_left.setImageResource(R.mipmap.icon_arrow_gray)
        action_right.setImageResource(R.mipmap.icon_hq_share)
        course_list.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh starts disabled; only load-more is active from the shared listener.
        course_refresh.setEnableRefresh(false)
        uiLoad.setReLoadListener(this)
        course_refresh.setOnRefreshLoadMoreListener(this)
        course_list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
            }
        })
        course_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // vTitle stays null until the header is inflated, so scrolls before the first load
                // are ignored.
                if (vTitle != null) {
                    changeView(SystemUtil.getViewLocation(vTitle!!))
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        shareUtils = ShareUtils(this)
    }

    private fun initTopBg(picture: String?) {
        // Glide's get() blocks, so loading runs on a new thread. The bitmap is center-cropped to
        // 160x90 and posted with VIDEO_BG.
        Thread {
            // This exact literal selects the bundled default image instead of loading picture as a
            // source; get() throws on a failed load (no picture, no network), which then takes the
            // bundled default too.
            if ("R.mipmap.icon_course_def" == picture) {
                EventBus.getDefault().post(
                    EventBusBean(
                        EventBusBean.VIDEO_BG,
                        GlideApp.with(applicationContext).asBitmap().error(R.mipmap.icon_course_def)
                            .load(R.mipmap.icon_course_def).centerCrop().into(160, 90)
                            .get()
                    )
                )
            } else {
                try {
                    EventBus.getDefault().post(
                        EventBusBean(
                            EventBusBean.VIDEO_BG,
                            GlideApp.with(applicationContext).asBitmap().error(R.mipmap.icon_course_def)
                                .load(picture).centerCrop().into(160, 90).get()
                        )
                    )
                } catch (e: Exception) {
                    initTopBg("R.mipmap.icon_course_def")
                }
            }
        }.start()
    }

    @SuppressLint("SetTextI18n")
    private fun initHeadView(data: VideoCourseBean?) {
        if (null == headView) {
            headView = LayoutInflater.from(this).inflate(R.layout.list_course_head, null, false)
            vBg = headView?.findViewById(R.id.list_course_head_bg)
            vTitle = headView?.findViewById(R.id.list_course_head_title)
            vContent = headView?.findViewById(R.id.list_course_head_content)
            vCourseNum = headView?.findViewById(R.id.list_course_head_num)
            vLearnNum = headView?.findViewById(R.id.list_course_head_learn_num)
            vHeadAction = headView?.findViewById(R.id.list_course_head_action)
            // The cast assumes the action row sits in a ConstraintLayout; the top margin pushes
            // the header's back and share buttons below the status bar.
            val params = vHeadAction?.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = statusBarHeight
            headView?.findViewById<ImageView>(R.id.list_course_head_left)?.setOnClickListener {
                onBackPressed()
            }
            headView?.findViewById<ImageView>(R.id.list_course_head_right)?.setOnClickListener {
                share()
            }
        }
        data?.apply {
            if (share != null) {
                shareBean = share
            }
            // Texts change only when info is present, so older texts remain otherwise.
            if (info != null) {
            title = info!!.title
                vTitle?.text = title
                vContent?.text = info!!.description
                vCourseNum?.text = "${info!!.count}课时"
                vLearnNum?.text = "${info!!.views}人学过"
            }
        }
        // The background is reloaded on every header update from the intent's picture, not from
        // the response.
        initTopBg(picture)
    }

    private fun share() {
        // Only the picture is filled in, and imgShare marks the share as an image share.
        val shareBeans = ShareBean(
            "",
            "",
            "",
            shareBean?.picture
        )
        shareBeans.isImgShare = true
        shareUtils.initShareUI(action_bar, shareBeans)
    }

    private fun initFootView() {
        // A fresh footer is inflated each time; removing existing footers first keeps only one.
        val footView = LayoutInflater.from(this).inflate(R.layout.list_play_foot, null, false)
        adapter?.removeAllFooterView()
        adapter?.addFooterView(footView)
    }

    /**
     * s is how far the title has risen since the baseline, and h = baseline - bar height + 10dp is
     * the fade distance. alpha = s/h is clamped to 0..1. For example, with a baseline of 600, a
     * bar height of 200 and 10dp = 30px, h is 430. A title at y 385 gives s 215 and alpha 0.5. At
     * y 180, s is 420, which reaches the threshold h - 10 = 420, so the bar shows fully with the
     * title.
     */
    private fun changeView(location: IntArray?) {
        location?.apply {
            if (this.size >= 2) {
                val y = location[1]
                // A negative y (title above the screen top) leaves the bar in its last state.
                if (y >= 0) {
                    if (initHeightTitle == -1) {
                        initHeightTitle = y
                    }
                    if (initHeightTitle < 0) {
                        return
                    }
                    val s = initHeightTitle - y
                    var h = initHeightTitle - action_bar.height + SystemUtil.dp2px(this@CourseActivity, 10F)
                    var alpha: Float = s * 1f / h
                    if (alpha < 0) {
                        alpha = 0f
                    }
                    if (alpha > 1) {
                        alpha = 1f
                    }
                    // Lowering the threshold by 10px makes the bar switch fully opaque slightly
                    // before alpha would reach 1.
                    h -= 10
                    if (s >= h) {
                        action_title.text = title
                        action_bar.alpha = 1f
                        course_line.visibility = View.VISIBLE
                    } else {
                        action_title.text = ""
                        action_bar.alpha = alpha
                        course_line.visibility = View.GONE
                    }
                }
            }
        }
    }
}
