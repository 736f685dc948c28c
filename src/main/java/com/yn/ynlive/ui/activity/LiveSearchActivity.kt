/*
 * Runs a live-room search screen. Text in live_search goes to LiveSearchPresenter through the
 * keyboard search action or the function button, and the presenter replies through responseSearch
 * and responseHistory. Search history is held in historyAdapter.tagDatas, newest first.
 * responseHistory creates it once and refreshes it later, and addHistory, delHistory and the
 * EventBus SEARCH event edit it in place. The text watcher keeps isCancel, which decides whether
 * the function button searches or only closes the keyboard. Each reported keyboard hide finishes
 * the activity while isQuit is set.
 */
package com.yn.ynlive.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import butterknife.OnClick

import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.LiveSearchPresenter
import com.yn.ynlive.mvp.view.ILiveSearchView
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.ui.adapter.SearchHistoryAdapter
import com.yn.ynlive.util.SoftKeyBoardListener
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil

import kotlinx.android.synthetic.main.activity_live_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveSearchActivity:BaseActivity<LiveSearchPresenter>(),ILiveSearchView,SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
    private var historyAdapter: SearchHistoryAdapter? = null
    /**
     * Built on the first call to showDelPop and reused after that.
     */
    var dialog:AlertDialog? = null
    /**
     * Stays true while the input is blank, and afterTextChanged keeps it in step.
     */
    var isCancel = true
    /**
     * Nothing here ever clears this flag, so every keyboard hide reaches finish().
     */
    var isQuit = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter animation is set here, and finish() sets the matching exit animation.
        overridePendingTransition(R.anim.activity_anim3,R.anim.activity_out1)
        setContentView(R.layout.activity_live_search, StatusBar.Theme.THEME1)
        initEdt()
        // historyAdapter does not exist until responseHistory runs, and addHistory throws if it is
        // called before then.
        mPresenter?.requestHistory()
        SoftKeyBoardListener.setListener(this,this)
        // Registration errors are swallowed, so the screen still works but gets no history events.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
    }

    @OnClick(R.id.live_search_function, R.id.live_search_del, R.id.live_search_history_del, R.id.live_search_rootView)
    fun onClick(v: View) {
        when (v.id) {
            R.id.live_search_del->{
                live_search.setText("")
                live_search_del.visibility = View.GONE
            }
            R.id.live_search_function->{
                when {
                    // With blank input the button only closes the keyboard and sends no search.
                    this.isCancel -> SystemUtil.closeKeyboard(live_search, this)
                    else -> mPresenter?.search(live_search.text.toString())
                }
            }
            R.id.live_search_history_del -> showDelPop()
            // Clears the adapter's shakeMap and redraws it before hiding the keyboard. The
            // keyboard hide can then end the activity through keyBoardHide.
            R.id.live_search_rootView -> {
                if(historyAdapter != null){
                    historyAdapter?.shakeMap?.clear()
                }
                historyAdapter?.notifyDataChanged()
                SystemUtil.closeKeyboard(live_search, this)
            }
        }
    }

    override fun dismissLoadingView() {
        live_search_loading.visibility = View.GONE
        live_search_loading_iv.hide()
    }

    override fun showLoadingView() {
        live_search_loading.visibility = View.VISIBLE
        live_search_loading_iv.show()
    }

    override fun keyBoardShow(height: Int) {

    }

    /**
     * Because isQuit is never cleared, closing the keyboard always finishes the activity.
     */
    override fun keyBoardHide(height: Int) {
        if(isQuit){
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: EventBusBean) {
        when(bean.code){
            // SEARCH must carry a String key, and the cast throws on any other payload.
            EventBusBean.SEARCH -> addHistory(bean.data as String)
        }
    }

    private fun initEdt() {
        live_search.isSelected = true
        live_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    // The loading view is shown before the request, and responseSearch hides it
                    // again.
                    EditorInfo.IME_ACTION_SEARCH -> {
                        showLoadingView()
                        mPresenter?.search(live_search.text.toString())
                        return true
                    }
                    else -> {

                    }
                }
                // Returns true for every action, so no IME action falls through to default
                // handling.
                return true
            }
        })
        live_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when {
                    // Whitespace counts as blank, so "  " turns the button back into a cancel
                    // action.
                    s.isNullOrBlank() -> {
                        this@LiveSearchActivity.isCancel = true
                        live_search_del.visibility = View.GONE
                        live_search_function.text = "取消"
                        live_search_function.setTextColor(ContextCompat.getColor(this@LiveSearchActivity, R.color.font_color2))
                    }
                    else -> {
                        this@LiveSearchActivity.isCancel = false
                        live_search_del.visibility = View.VISIBLE
                        live_search_function.setTextColor(ContextCompat.getColor(this@LiveSearchActivity, R.color.red))
                        live_search_function.text = "搜索"
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun showDelPop() {
        if (dialog == null) {
            dialog = AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("你确定要删除全部记录吗？")
                    .setNegativeButton("取消") { _, i ->

                    }
                    .setPositiveButton("确定") { _, i ->
                        mPresenter?.delHistory()
                    }.create()

        }
        dialog?.show()
    }

    override fun responseHistory(data: MutableList<String>?) {
        if (historyAdapter == null) {
            // The first reply builds the adapter. Null or empty data still gives it an empty
            // ArrayList, so tagDatas exists for later addHistory calls.
            val list = when {
                (data == null || data.size == 0) -> {
                    live_search_history_root.visibility = View.GONE
                    ArrayList()
                }
                else -> {
                    live_search_history_root.visibility = View.VISIBLE
                    data
                }
            }
            historyAdapter = SearchHistoryAdapter(this,live_search_history,list)
            // Throws if the presenter is null when the first reply arrives.
            historyAdapter?.setPresenter(mPresenter!!)
            historyAdapter?.setView(this)
            live_search_history.adapter = historyAdapter
        } else {
            // Later replies reuse the adapter and only swap or clear its data.
            when {
                (data == null || data.size == 0) -> {
                    live_search_history_root.visibility = View.GONE
                    historyAdapter?.tagDatas?.clear()
                }
                else -> {
                    live_search_history_root.visibility = View.VISIBLE
                    historyAdapter?.setTagDatas(data)
                }
            }
            historyAdapter?.notifyDataChanged()
        }
    }

    override fun responseSearch(data: LiveBean?) {
        dismissLoadingView()
        // A null result means no room matched, so a toast is shown and no navigation happens.
        if (data == null) {
            ToastUtil.showCenter(this, "请输入正确的直播室口令~")
            return
        }
        val intent = Intent(this, LiveSearchResultActivity::class.java)
        // When there is neither room info (appinfo and video_conf) nor txtLiveInfo, the result
        // screen opens without a "data" extra and nothing is recorded.
        if ((data.appinfo == null || data.video_conf == null) && data.txtLiveInfo == null) {

        } else {
            // Type "room" takes its key from appinfo, and every other type takes it from
            // txtLiveInfo. A null key is ignored by addHistory.
            val key = if (data.type == "room") data.appinfo?.key else data.txtLiveInfo?.key
            mPresenter?.addHistory(key)
            // The key is recorded twice: once through the presenter and once in the on-screen
            // list.
            this.addHistory(key)
            intent.putExtra("data", Gson().toJson(data.toStr()))
        }
        startActivity(intent)
    }

    override fun delHistory(key: String) {
        // An empty key means the whole history is cleared.
        if (key == "") {
            historyAdapter?.tagDatas?.clear()
        } else {
            historyAdapter?.tagDatas?.remove(key)
        }
        // When the list is empty, the history block is hidden and shakeMap is cleared without
        // notifying the adapter.
        if (historyAdapter?.tagDatas == null || historyAdapter?.tagDatas?.size == 0) {
            live_search_history_root.visibility = View.GONE
            historyAdapter?.shakeMap?.clear()
        } else {
            historyAdapter?.notifyDataChanged()
        }
    }

    override fun addHistory(key: String?) {
        // Rejects null, empty and a literal "null" after trimming, so " null " is skipped.
        if (key == null || key.isEmpty() || "null" == key.trim()) return
        val data = historyAdapter?.tagDatas ?: throw NullPointerException()
        // Moves an existing key to the front instead of duplicating it, so adding b to [a, b, c]
        // gives [b, a, c].
        if (data.contains(key)) {
            data.remove(key)
        }
        data.add(0, key)
        // Always true after the insert, so the history block is shown.
        if (data.size > 0) {
            live_search_history_root.visibility = View.VISIBLE
        }
        historyAdapter?.notifyDataChanged()
    }

    override fun finish() {
        // The exit animation must be set before super.finish() takes effect.
        overridePendingTransition(0, R.anim.activity_anim4)
        super.finish()
    }
}
