/*
 * Shows a two-column grid of video courses from the presenter, with a list header holding a search
 * bar, a banner carousel and a link to the course list. onInitialize builds the views, shows the
 * waiting state and asks the presenter for data. responseLive builds the adapter and header on the
 * first non-empty reply and only swaps the list on later ones, then onLoadOver ends the waiting
 * state. While the list scrolls, the header search bar's on-screen y is checked against the status
 * bar height to show or hide a floating copy. Search and collect taps from either bar open the
 * same activities.
 */
package com.yn.ynlive.ui.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.yn.ynlive.R
import com.yn.ynlive.base.BaseFragment
import com.yn.ynlive.mvp.presenter.LiveSearchFragmentPresenter
import com.yn.ynlive.mvp.view.ILiveSearchFragmentView
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseListBean
import com.yn.ynlive.mvp.viewmodel.video.VideoIndexBean
import com.yn.ynlive.ui.activity.CollectActivity
import com.yn.ynlive.ui.activity.CourseListActivity
import com.yn.ynlive.ui.activity.LiveSearchActivity
import com.yn.ynlive.ui.activity.PlayActivity
import com.yn.ynlive.ui.adapter.LiveIndexAdapter
import com.yn.ynlive.util.JumpUtils
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.BannerLayout
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.YnRefreshLayout

class LiveFragment : BaseFragment<LiveSearchFragmentPresenter>(), ILiveSearchFragmentView {
    @BindView(R.id.live_head)
    lateinit var headRoot: View
    @BindView(R.id.live_search_ll)
    lateinit var headEditRoot: ConstraintLayout
    @BindView(R.id.live_search_float_ll)
    lateinit var headFloatEditRoot: ConstraintLayout
    @BindView(R.id.live_list)
    lateinit var liveList: RecyclerView
    @BindView(R.id.page_load)
    lateinit var liveLoad: PageLoadLayout
    @BindView(R.id.live_refresh)
    lateinit var liveRefresh: YnRefreshLayout
    private var listHeadView: View? = null
    private var listHeadEditRoot: ConstraintLayout? = null
    private var listHeadBanner: BannerLayout? = null
    /**
     * Starts at 72 and is replaced in initView by the real status bar height. It is the y
     * threshold used in changeEditView.
     */
    private var statusBarHeight = 72;
    /**
     * Bottom gap in pixels under each grid item. initView converts 10dp, so it becomes 30 at a
     * density of 3.
     */
    private var itemDivider = 10;
    /**
     * Stays null until the first non-empty responseLive. A non-null value means the list header
     * has already been built.
     */
    var adapter: LiveIndexAdapter? = null

    /**
     * initView must run before requestLive so the layout manager, decoration and scroll listener
     * exist when the reply arrives.
     */
    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_live, StatusBar.Theme.THEME1)
        initView()
        liveLoad.onWait()
        mPresenter?.requestLive()
    }

    /**
     * 点击事件函数
     */
    @OnClick(
        R.id.live_search_search,
        R.id.live_float_search,//顶栏搜索
        R.id.live_search_collect,
        R.id.live_search_float_collect
    )
    /**
     * Each search id leads to jumpSearchView and each collect id to jumpCollectView, whichever bar
     * was tapped.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.live_search_search -> {
                jumpSearchView()
            }
            R.id.live_float_search -> {
                jumpSearchView()
            }
            R.id.live_search_float_collect,
            R.id.live_search_collect -> {
                jumpCollectView()
            }
        }
    }

    /**
     * 初始化布局
     */
    private fun initView() {
        statusBarHeight = SystemUtil.getStatusBarHeight(context)
        itemDivider = SystemUtil.dp2px(context, 10f);
        // Pull-to-refresh and load-more are both off, so the refresh layout only wraps the list.
        liveRefresh.setEnableRefresh(false)
        liveRefresh.setEnableLoadMore(false)
        val manager = GridLayoutManager(context, 2)
        liveList.layoutManager = manager
        // Only the bottom offset is set, so the two items of a row stay flush side by side and
        // rows are split by itemDivider.
        liveList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect?.bottom = itemDivider
            }
        })
        //监听头部搜索栏位置
        liveList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // listHeadEditRoot is null until initHeadView runs, so scrolling before data
                // arrives changes nothing.
                listHeadEditRoot?.let {
                    changeEditView(SystemUtil.getViewLocation(it), dy)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * 滚动修改搜索栏
     */
    private fun changeEditView(location: IntArray, dy: Int) {
        if (location.size < 2) return;
        val y = location[1]
        // The bar only changes in the direction of motion. With statusBarHeight 72, scrolling down
        // (dy 15) while the header bar is at y 60 shows the floating bar, and scrolling up while
        // it is at y 80 hides it. dy 0 leaves it as is.
        if (dy > 0) {
            if (y <= statusBarHeight) {
                headFloatEditRoot.visibility = View.VISIBLE
            }
        } else if (dy < 0) {
            if (y >= statusBarHeight) {
                headFloatEditRoot.visibility = View.GONE
            }
        }
    }

    /*****************ViewImp****************/

    override fun responseLive(data: VideoIndexBean?) {
        // An empty list and a null list both end as an error load, and neither creates the
        // adapter.
        data?.lists?.let {
            if (it.size == 0) {
                onLoadOver(true)
                return;
            }
        }
        if (data?.lists == null) {
            onLoadOver(true)
            return;
        }
        // The header and banner are built once. Later replies only replace the list through
        // setNewData, so a new lunbo does not change the banner.
        if (adapter == null) {
            adapter = LiveIndexAdapter(data.lists!!)
            initHeadView(data.lunbo)
            adapter?.run {
                setHeaderView(listHeadView)
            }
            liveList.adapter = adapter
        } else {
            adapter?.setNewData(data.lists!!)
        }
        onLoadOver()
    }

    /**
     * On error the fixed head stays visible because no list header is shown. On success it is
     * hidden and the list's own header takes its place.
     */
    override fun onLoadOver(isError: Boolean) {
        if (isError) {
            headRoot.visibility = View.VISIBLE
        } else {
            headRoot.visibility = View.GONE
        }
        liveLoad.onComplete()
    }

    /**
     * 头部布局生成
     */
    private fun initHeadView(lunbo: MutableList<VideoCourseListBean>?) {
        // It is inflated with no parent, so its size comes from the adapter that hosts it as a
        // header.
        listHeadView = LayoutInflater.from(context).inflate(R.layout.layout_search_head, null, false)
        listHeadEditRoot = listHeadView?.findViewById(R.id.live_search_ll)
        listHeadBanner = listHeadView?.findViewById(R.id.live_search_banner)
        listHeadView?.findViewById<TextView>(R.id.live_search_search)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                jumpSearchView()
            }
        })
        listHeadView?.findViewById<ImageView>(R.id.live_search_collect)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                jumpCollectView()
            }
        })
        listHeadView?.findViewById<TextView>(R.id.live_search_av_more)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(context, CourseListActivity::class.java))
            }
        })
        // The click listeners are set before this check, so the header still works when the banner
        // is hidden.
        if (lunbo == null || lunbo.size == 0) {
            listHeadBanner?.visibility = View.GONE
            return;
        }
        val banners: MutableList<String> = mutableListOf()
        val banners_des: MutableList<String> = mutableListOf()
        // An item missing its picture or title is left out whole, so pictures, titles and
        // positions stay in step.
        val shown = lunbo.filter { it.picture != null && it.title != null }
        for (item: VideoCourseListBean in shown) {
            try {
                banners.add(item.picture!!)
                banners_des.add(item.title!!)
            } catch (e: Exception) {

            }
        }
        listHeadBanner?.run {
            setOnBannerItemClickListener(object : BannerLayout.OnBannerItemClickListener {
                override fun onItemClick(position: Int) {
                    // The clicked position is used directly as an index into the items shown.
                    val bean = shown[position]
                    // An item with a null or empty o_class opens PlayActivity with its id. Any
                    // other item is passed whole to JumpUtils.
                    if (bean.o_class == null || bean.o_class!!.isEmpty()) {
                        var intent = Intent(this@LiveFragment.context, PlayActivity::class.java)
                        intent.putExtra("id", bean.id)
                        // The context is null once the fragment is detached, and then apply skips
                        // starting the activity.
                        this@LiveFragment.context?.apply {
                            startActivity(intent)
                        }
                    } else {
                        JumpUtils.jump(this@LiveFragment.context, bean)
                    }
                }
            })
            // It gets the parallel picture and title lists built from shown, so a click position
            // matches the same item.
            setViewUrls(banners, banners_des, 0, false)
            visibility = View.VISIBLE;
        }
    }

    private fun jumpSearchView() {
        startActivity(Intent(context, LiveSearchActivity::class.java))
    }

    private fun jumpCollectView() {
        startActivity(Intent(context, CollectActivity::class.java))
    }
}
