package com.yn.ynlive.mvp.presenter

import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ILiveSearchView
import com.yn.ynlive.util.PrefUtils
import com.yn.ynlive.widget.ToastUtil
import io.reactivex.functions.Consumer

/**
 * 直播搜索业务
 */
class LiveSearchPresenter : BasePresenter<ILiveSearchView>() {

    override fun onInitialized() {

    }

    //请求历史记录
    fun requestHistory() {
        var sHistoryList: MutableList<String>? = null
        val mHistoryStrList: MutableList<String> = mutableListOf()
        val sHistoryStr = PrefUtils.getString(mContext, "search_history")
        // History is stored as one comma-joined string, newest first, e.g. "gold,oil," gives
        // ["gold", "oil"]; empty entries from the trailing comma are skipped.
        if (sHistoryStr.isNotEmpty()) {
            val sSplit = sHistoryStr.split(",")
            for (e in sSplit) {
                if (e.isNotEmpty()) {
                    mHistoryStrList.add(e)
                }
            }
            sHistoryList = mHistoryStrList
        }
        // Null, not an empty list, is passed when nothing is stored.
        mView?.responseHistory(sHistoryList)
    }

    fun search(key: String) {
        registerLifeManagement(DataRepository.get()
                .searchLive(key)
                .compose(SchedulerTransformer())
                .subscribe(Consumer {
                    if (it.error == 0) {
                        mView?.responseSearch(it.data)
                    } else {
                        mView?.dismissLoadingView()
                        ToastUtil.show(mContext, it.msg)
                    }
                }, Consumer { mView?.responseSearch(null) }))
    }

    //清空搜索记录
    fun delHistory() {
        PrefUtils.save(mContext, "search_history", "")
        mView?.delHistory()
    }

    //删除搜索记录
    fun delHistory(key: String) {
        PrefUtils.save(mContext, "search_history", historyWithout(key))
        mView?.delHistory(key)
    }

    //添加搜索记录
    fun addHistory(code: String?) {
        // Removing the old occurrence first keeps each key once and moves it to the front, e.g.
        // "oil,gold," plus gold gives "gold,oil,"; "ngold," stays whole.
        PrefUtils.save(mContext, "search_history", "$code,${historyWithout(code)}")
    }

    // The stored history less the entry equal to key; one that merely ends with it stays whole.
    private fun historyWithout(key: String?) = PrefUtils.getString(mContext, "search_history")
            .split(",").filter { it.isNotEmpty() && it != key }.joinToString("") { "$it," }
}
