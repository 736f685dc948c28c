/*
 * Lists the current user's own messages in a room, with pull-to-refresh, load-more and a retry
 * view. onCreate stores code, room_id and uid from the intent, which every full request reuses,
 * and asks the presenter for the first page. The presenter reports back through responseSpeakData
 * for first loads and refreshes, through loadMoreInteractiveHistory for extra pages, and through
 * loadError on failure. Each path ends either the page wait view or the refresh layout's animation
 * through refreshOrLoadMoreOver.
 */
package com.yn.ynlive.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.TxtSpeakPresenter
import com.yn.ynlive.mvp.view.ITxtSpeakView
import com.yn.ynlive.mvp.viewmodel.TxtLiveInfo
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import com.yn.ynlive.ui.adapter.SpeakAdapter
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.YnRefreshLayout

class TxtSpeakActivity : BaseActivity<TxtSpeakPresenter>(), ITxtSpeakView,
    OnRefreshLoadMoreListener, PageLoadLayout.ReLoadListener {
    var code: String? = null
    private var uid: String? = null
    private var roomId: String? = null
    private var adapter: SpeakAdapter? = null
    var roomInfo: TxtLiveInfo? = null;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_txt_speak, StatusBar.Theme.THEME1)
        code = intent.getStringExtra("code")
        uid = intent.getStringExtra("uid")
        roomId = intent.getStringExtra("room_id")
        // Gson parses the roomInfo JSON extra into a TxtLiveInfo; a missing extra yields null.
        roomInfo = Gson().fromJson(
            intent.getStringExtra("roomInfo"),
            TxtLiveInfo::class.java
        )
        findViewById<TextView>(R.id.action_title).setText("我的发言");
        findViewById<YnRefreshLayout>(R.id.speck_refresh).setOnRefreshLoadMoreListener(this)
        uiLoad.setReLoadListener(this)
        uiLoad.onWait()
        mPresenter?.requestData(code, roomId, uid)
    }

    @OnClick(R.id.speak_back, R.id.back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.speak_back, R.id.back -> {
                onBackPressed()
            }
        }
    }

    /**
     * A retry from the failure view repeats the first-load request with the wait view, not the
     * refresh path.
     */
    override fun onReLoad() {
        uiLoad.onWait()
        mPresenter?.requestData(code, roomId, uid)
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter?.loadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Passing true marks the request as a refresh, so the reply ends the pull animation
        // instead of the page wait view.
        mPresenter?.requestData(code, roomId, uid, true)
    }

    override fun responseSpeakData(data: MutableList<TxtMessageBean>, isRefresh: Boolean) {
        // On an empty reply during a refresh, only the animation stops and the old list stays; on
        // a first load, the empty-state reminder replaces the list. Example: a first load
        // returning 0 items calls loadNullData, while a later refresh returning 0 only calls
        // finishRefresh.
        if (data.size == 0) {
            if (isRefresh) {
                refreshOrLoadMoreOver(true)
            } else {
                loadNullData()
            }
        } else {
            // The adapter is built once, on the first non-empty page; later full loads replace its
            // data through setNewData rather than appending.
            if (adapter == null) {
                adapter = SpeakAdapter(data, this)
                findViewById<RecyclerView>(R.id.speak_list).setLayoutManager(LinearLayoutManager(this))
                findViewById<RecyclerView>(R.id.speak_list).setAdapter(adapter)
            } else {
                adapter?.setNewData(data)
            }
            if (isRefresh) {
                refreshOrLoadMoreOver(true)
            } else {
                uiLoad.onComplete()
            }
        }
    }

    override fun loadMoreInteractiveHistory(data: MutableList<TxtMessageBean>) {
        // Items are appended only when the page is non-empty, but the load-more animation is
        // always ended, so the footer does not stay spinning.
        if (data.size > 0) {
            adapter?.addData(data)
        }
        refreshOrLoadMoreOver(false)
    }

    override fun refreshOrLoadMoreOver(isRefresh: Boolean) {
        if (isRefresh) {
            findViewById<YnRefreshLayout>(R.id.speck_refresh).finishRefresh(200);
        } else {
            findViewById<YnRefreshLayout>(R.id.speck_refresh).finishLoadMore(200);
        }
    }

    /**
     * The message text is ignored; any failure shows the generic failure view, whose reload action
     * comes back through onReLoad.
     */
    override fun loadError(msg: String?) {
        uiLoad.onFailure()
    }

    override fun loadNullData() {
        uiLoad.onRemindView1("您还没有发言呢", R.mipmap.icon_failure_null_speak)
    }
}
