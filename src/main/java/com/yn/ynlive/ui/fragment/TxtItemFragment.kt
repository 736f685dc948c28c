/*
 * Shows one tab of a text live room as a RecyclerView list, backed either by an interactive-item
 * adapter or by a message adapter. The presenter is asked for history when the view is created and
 * again on reload. Its replies create the adapter on the first non-empty data, replace that data
 * on pull-to-refresh and append to it on load-more, and each reply ends the spinner through
 * refreshOrLoadMoreOver. Pushed changes come in through the public add, del and edit methods,
 * which edit the same adapters in place and can create them before any history arrives. A notice
 * header goes on when an adapter is first filled; a CLOSE_TXT_NOTICE event removes it and sets
 * isClose so that later adapters skip it.
 */
package com.yn.ynlive.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseFragment
import com.yn.ynlive.mvp.presenter.TxtItemPresenter
import com.yn.ynlive.mvp.view.ITxtItemView
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.mvp.viewmodel.TxtInteractiveBean
import com.yn.ynlive.mvp.viewmodel.TxtLiveUserBean
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.ui.adapter.TxtInteractiveAdapter
import com.yn.ynlive.ui.adapter.TxtMessageAdapter
import com.yn.ynlive.util.VerticalImageSpan
import com.yn.ynlive.util.audio.AudioUtils
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.ToastUtil
import com.yn.ynlive.widget.YnRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 图文直播列表
 */
class TxtItemFragment : BaseFragment<TxtItemPresenter>(), ITxtItemView, OnRefreshLoadMoreListener {
    /**
     * Set from arguments in onInitialize. It is null when there are no arguments, and then no
     * when-branch below matches. A missing key reads as 0, which is TYPE1.
     */
    var type: Int? = 0 // 综合0；公告1，互动2
    var messageAdapter: TxtMessageAdapter? = null
    var interactiveAdapter: TxtInteractiveAdapter? = null
    @BindView(R.id.txt_item_rv) lateinit var rvContent: RecyclerView
    @BindView(R.id.txt_item_refresh) lateinit var refreshView: YnRefreshLayout

    /**
     * TYPE and NOTICE are argument keys. TYPE1 to TYPE3 are the values compared with type. A true
     * NOTICE argument stops initNoticeView from attaching its header.
     */
    companion object {
        const val TYPE = "type"
        const val NOTICE = "notice"
        const val TYPE1 = 0
        const val TYPE2 = 1
        const val TYPE3 = 2
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_txt_item)
        // 存储空播放id
        AudioUtils.savePlayStatus(context, "")
        // The reload action reads type only when it runs, so it uses the value set further down
        // and not the initial 0.
        uiLoad.setReLoadListener {
            uiLoad.onWait()
            mPresenter?.requestHistory(type)
        }
        refreshView.setOnRefreshLoadMoreListener(this)

        // type must be read before the first requestHistory, because the presenter gets it as its
        // argument.
        type = arguments?.getInt(TYPE)
        uiLoad.onWait()
        mPresenter?.requestHistory(type)
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns early when the live bean or its notice is null or empty. Otherwise it builds the
     * header and attaches it to interactiveAdapter for TYPE1 and TYPE3 and to messageAdapter for
     * TYPE2. The close button posts CLOSE_TXT_NOTICE, and this fragment's own onEvent handles it.
     */
    private fun initNoticeView() {
        val notice = getLiveBean()?.txtLiveInfo?.notice
        if (notice == null || notice.isEmpty()) {
            return
        }
        val headView = LayoutInflater.from(context).inflate(R.layout.layout_txt_live_notice, null, false)
        val noticeView = headView.findViewById<TextView>(R.id.txt_notice)

        val drawable = resources.getDrawable(R.mipmap.icon_txt_notice)
        // An ImageSpan takes its size from the drawable's bounds, so without intrinsic bounds the
        // icon would take up no space.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = VerticalImageSpan(drawable)
        val span = SpannableString("-  ${getLiveBean()?.txtLiveInfo?.notice}")
        // The span covers index 0 to 1, which is only the leading dash. For notice "Hi" the text
        // is "-  Hi" and the dash is drawn as the icon, followed by two spaces.
        span.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        noticeView.text = span
        if (null == arguments || !(arguments as Bundle).getBoolean(NOTICE)) {
            when (type) {
                TYPE1 -> interactiveAdapter?.addHeaderView(headView)
                TYPE2 -> messageAdapter?.addHeaderView(headView)
                TYPE3 -> interactiveAdapter?.addHeaderView(headView)
            }
        }
        headView.findViewById<View>(R.id.txt_notice_close).setOnClickListener {
            EventBus.getDefault().post(EventBusBean(EventBusBean.CLOSE_TXT_NOTICE, null))
        }
    }

    /**
     * With null or empty data, a refresh only stops the spinner and keeps the current rows. On a
     * first load the empty page is shown instead.
     */
    override fun responseInteractiveHistory(data: List<TxtInteractiveBean>?, refresh: Boolean) {
        if (data == null || data.isEmpty()) {
            if (refresh) {
                refreshOrLoadMoreOver(true)
            } else {
                uiLoad.onRemindView1("数据为空", R.mipmap.icon_failure_null)
            }
            return
        }
        // The first non-empty result sets the layout manager and the adapter; later results
        // replace the whole list.
        if (interactiveAdapter == null) {
            interactiveAdapter = TxtInteractiveAdapter(data, this)
            rvContent.layoutManager = LinearLayoutManager(context)
            rvContent.adapter = interactiveAdapter
        } else {
            interactiveAdapter?.setNewData(data)
        }
        // The notice header is attached only on the first load, unless closed or already added by a
        // push. Refreshes reuse the adapter, whose header is already in place.
        if (refresh) {
            refreshOrLoadMoreOver(true)
        } else {
            if (!isClose && interactiveAdapter?.headerLayoutCount == 0) initNoticeView()
            uiLoad.onComplete()
        }
    }

    /**
     * A page is appended only if it is non-empty, but the load-more animation is ended even for
     * null.
     */
    override fun loadMoreInteractiveHistory(data: List<TxtInteractiveBean>?) {
        if (data != null && data.isNotEmpty()) {
            interactiveAdapter?.addData(data)
        }
        refreshOrLoadMoreOver(false)
    }

    /**
     * Works like responseInteractiveHistory, but for the message adapter.
     */
    override fun responseMessageHistory(data: List<TxtMessageBean>?, refresh: Boolean) {
        if (data == null || data.isEmpty()) {
            if (refresh) {
                refreshOrLoadMoreOver(true)
            } else {
                uiLoad.onRemindView1("数据为空", R.mipmap.icon_failure_null)
            }
            return
        }
        if (messageAdapter == null) {
            messageAdapter = TxtMessageAdapter(data, this)
            rvContent.layoutManager = LinearLayoutManager(context)
            rvContent.adapter = messageAdapter
        } else {
            messageAdapter?.setNewData(data)
        }
        if (refresh) {
            refreshOrLoadMoreOver(true)
        } else {
            if (!isClose && messageAdapter?.headerLayoutCount == 0) initNoticeView()
            uiLoad.onComplete()
        }
    }

    override fun loadMoreMessageHistory(data: List<TxtMessageBean>?) {
        if (data != null && data.isNotEmpty()) {
            messageAdapter?.addData(data)
        }
        refreshOrLoadMoreOver(false)
    }

    /**
     * Once true, first loads and adapters built later by addComment, addSpeak or editSpeak skip the
     * notice header.
     */
    private var isClose = false
    /**
     * Runs on the main thread because both branches change adapters and their views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: EventBusBean) {
        when (bean.code) {
            EventBusBean.STOP_AUDIO_PLAY -> {
                // STOP_AUDIO_PLAY must carry a TxtInteractiveBean.Audio in data. Any other payload throws
                // ClassCastException here.
                interactiveAdapter?.stopAudio(bean.data as TxtInteractiveBean.Audio)
            }
            // Clears headers from both adapters whatever the tab type. isClose is never set back
            // to false in this class.
            EventBusBean.CLOSE_TXT_NOTICE -> {
                interactiveAdapter?.removeAllHeaderView()
                messageAdapter?.removeAllHeaderView()
                isClose = true
            }
        }
    }

    /**
     * 视图销毁时注销 EventBus
     */
    override fun onDestroyView() {
        try {
            // Unregistering here pairs with the register call in onInitialize, so events stop
            // reaching a destroyed view.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
        super.onDestroyView()
    }

    /**
     * The cast throws if the fragment is detached, with a null activity, or is hosted by another
     * activity.
     */
    private fun getTxtActivity(): TextLiveActivity {
        return activity as TextLiveActivity
    }

    override fun getLiveBean(): LiveBean? {
        return getTxtActivity().liveBean
    }

    override fun getUserInfo(): TxtLiveUserBean? {
        return getTxtActivity().liveUser
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter?.onLoadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter?.onRefresh()
    }

    override fun refreshOrLoadMoreOver(isRefresh: Boolean) {
        if (isRefresh) {
            // Both finish calls wait 200 ms. Audio is then stopped and reset after every refresh
            // or load-more, so any playing clip stops.
            refreshView.finishRefresh(200)
        } else {
            refreshView.finishLoadMore(200)
        }
        interactiveAdapter?.stopAndResetAudio()
    }

    /**
     * 删除评论
     */
    fun delComment(id: String?) {
        // Every entry whose id equals the given id is removed, so duplicates all go. A null id
        // matches entries with a null id. With no adapter the iterator is null and nothing
        // happens.
        val iterator = messageAdapter?.data?.iterator()
        while (null != iterator && iterator.hasNext()) {
            val item = iterator.next()
            if (item.id == id) {
                iterator.remove()
            }
        }
        messageAdapter?.notifyDataSetChanged()
        // When the last comment is gone, the page switches to the no-more-data view.
        if (messageAdapter?.data?.isEmpty() == true) {
            uiLoad.onRemindView1("没有数据了", R.mipmap.icon_failure_null)
        }
    }

    /**
     * 增加评论
     */
    fun addComment(txtMessageBean: TxtMessageBean?) {
        if (txtMessageBean == null) {
            return
        }
        // With no adapter yet, a list is made from this single comment and the header is added
        // unless it was closed.
        if (messageAdapter == null) {
            messageAdapter = TxtMessageAdapter(mutableListOf(txtMessageBean), this)
            rvContent.layoutManager = LinearLayoutManager(context)
            rvContent.adapter = messageAdapter
            if (!isClose) {
                initNoticeView()
            }
        } else {
            var isReset = false
            // Every entry with the same id is updated in place. Only when none matches is the
            // comment inserted at the top, index 0.
            messageAdapter?.data?.forEach {
                if (it.id == txtMessageBean.id) {
                    it.setNewData(txtMessageBean)
                    isReset = true
                }
            }
            messageAdapter?.notifyDataSetChanged()
            if (!isReset) {
                messageAdapter?.addData(0, txtMessageBean)
            }
        }
        // Replaces an empty or failure page once a pushed item exists.
        if (uiLoad.pageStatus != PageLoadLayout.PAGE_STATUS.COMPLETE) {
            uiLoad.onComplete()
        }
    }

    /**
     * 删除发言
     */
    fun delSpeak(id: String?) {
        val iterator = interactiveAdapter?.data?.iterator()
        while (null != iterator && iterator.hasNext()) {
            val item = iterator.next()
            if (item.id == id) {
                iterator.remove()
            }
        }
        interactiveAdapter?.notifyDataSetChanged()
        if (interactiveAdapter?.data?.isEmpty() == true) {
            uiLoad.onRemindView1("没有数据了", R.mipmap.icon_failure_null)
        }
    }

    /**
     * 增加发言
     */
    fun addSpeak(bean: TxtInteractiveBean?) {
        if (bean == null) {
            return
        }
        // TYPE1 accepts every bean. TYPE3 accepts only beans whose imp is "1". TYPE2 or a null
        // type leaves the list untouched. An adapter is created only while isAdded, because it
        // needs the context and the bound RecyclerView.
        when (type) {
            TYPE1 -> {
                if (interactiveAdapter == null) {
                    if (isAdded) {
                        interactiveAdapter = TxtInteractiveAdapter(mutableListOf(bean), this)
                        rvContent.layoutManager = LinearLayoutManager(context)
                        rvContent.adapter = interactiveAdapter
                        if (!isClose) {
                            initNoticeView()
                        }
                    }
                } else {
                    interactiveAdapter?.addData(0, bean)
                }
            }
            TYPE3 -> {
                if (interactiveAdapter == null) {
                    if (isAdded && bean.imp == "1") {
                        interactiveAdapter = TxtInteractiveAdapter(mutableListOf(bean), this)
                        rvContent.layoutManager = LinearLayoutManager(context)
                        rvContent.adapter = interactiveAdapter
                        if (!isClose) {
                            initNoticeView()
                        }
                    }
                } else if (bean.imp == "1") {
                    interactiveAdapter?.addData(0, bean)
                }

            }
        }
        // The toast shows for any tab type when the reply's member_id is non-null and equals the
        // current user's id, e.g. both "42".
        if (bean.comment?.member_id != null && bean.comment?.member_id == getUserInfo()?.id) {
            ToastUtil.show2(context, "回复提醒", "${bean.teacher_name}(${bean.level_name})" + "回复了您的留言", false)
        }
        if (uiLoad.pageStatus != PageLoadLayout.PAGE_STATUS.COMPLETE) {
            uiLoad.onComplete()
        }
    }

    /**
     * 编辑发言
     * 1.综合界面，不管是否推送，都编辑；
     * 2.互动界面，必须采纳（推送）才显示；
     */
    fun editSpeak(bean: TxtInteractiveBean?) {
        if (bean == null) {
            return
        }
        // isReset records that an item with this id is already in the list. If none is found, the
        // bean goes through addSpeak, which applies each list's own add rules.
        var isReset = false
        when (type) {
            TYPE1 -> {
                if (interactiveAdapter == null) {
                    if (isAdded) {
                        interactiveAdapter = TxtInteractiveAdapter(mutableListOf(bean), this)
                        rvContent.layoutManager = LinearLayoutManager(context)
                        rvContent.adapter = interactiveAdapter
                        if (!isClose) {
                            initNoticeView()
                        }
                    }
                } else if (isAdded) {
                    // On the combined tab, every entry with the bean's id is overwritten, whatever
                    // imp is.
                    interactiveAdapter?.data?.forEach {
                        if (it.id == bean.id) {
                            it.setNewData(bean)
                            isReset = true
                        }
                    }
                }
            }
            TYPE3 -> {
                if (interactiveAdapter == null) {
                    if (isAdded && bean.imp == "1") {
                        interactiveAdapter = TxtInteractiveAdapter(mutableListOf(bean), this)
                        rvContent.layoutManager = LinearLayoutManager(context)
                        rvContent.adapter = interactiveAdapter
                        if (!isClose) {
                            initNoticeView()
                        }
                    }
                } else if (isAdded) {
                    // On TYPE3, a matching entry is overwritten only when imp is "1".
                    interactiveAdapter?.data?.forEach {
                        if (it.id == bean.id) {
                            if (bean.imp == "1") {
                                it.setNewData(bean)
                                isReset = true
                            } else {
                                // return@forEach only moves on to the next element; it does not
                                // leave editSpeak.
                                return@forEach
                            }
                        }
                    }
                }
            }
        }
        // 删除逻辑：综合界面：如果不在则不删除，互动界面：如果存在并且不符合条件则删除；
        val iterator = interactiveAdapter?.data?.iterator()
        while (null != iterator && iterator.hasNext()) {
            val item = iterator.next()
            if (item.id == bean.id) {
                when (type) {
                    TYPE1 -> {
                        isReset = true
                    }
                    TYPE3 -> {
                        if (bean.imp != "1") {
                            iterator.remove()
                        }
                        isReset = true
                    }
                }
            }
        }
        if (!isReset) {
            // This may insert the bean at index 0 through addSpeak before the full refresh below.
            addSpeak(bean)
        }
        // A full redraw covers the in-place edits and removals, which send no item-level
        // notifications.
        interactiveAdapter?.notifyDataSetChanged()
        if (uiLoad.pageStatus != PageLoadLayout.PAGE_STATUS.COMPLETE) {
            uiLoad.onComplete()
        }
    }

    fun changeUserInfo() {
        // New user info reloads the list through the presenter's refresh path.
        mPresenter?.onRefresh()
    }

    fun stopAudio(reset: Boolean) {
        // true calls stopAndResetAudio, the same call refreshOrLoadMoreOver makes; false calls the
        // plain stopAudio.
        if (reset) {
            interactiveAdapter?.stopAndResetAudio()
        } else {
            interactiveAdapter?.stopAudio()
        }
    }

    override fun loadError(errInfo: String) {
        // The error text is ignored. The failure page's reload action, set in onInitialize, asks
        // for the history again.
        uiLoad.onFailure()
    }
}
