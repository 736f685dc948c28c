/*
 * Loads the flash-news history for one code, then pages through it and applies real-time pushes,
 * always keeping only items whose type is "kx" or "cjrl". requestData records the code and the
 * "lastkxid" cursor from the server, and loadMore reuses both for each later page. Results go to
 * the view through uiLoad and the refresh controls. Requests are registered with
 * registerLifeManagement. parseTimelyData works apart from paging and maps push operations onto
 * single-item view updates.
 */
package com.yn.ynlive.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.R
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IFlashView
import com.yn.ynlive.mvp.viewmodel.FlashDataBean
import com.yn.ynlive.widget.ToastUtil
import io.reactivex.functions.Consumer

/**
 * 快讯业务
 */
class FlashPresenter : BasePresenter<IFlashView>() {
    /**
     * Paging cursor stored as the decimal text of the response's "lastkxid". requestData sets it
     * only for a non-empty first page; loadMore sets it on every successful page.
     */
    private var mLastId: String? = ""
    /**
     * Code from the last requestData call with a non-null argument; loadMore asks for the same
     * code.
     */
    private var code: String? = ""
    private var mutableList: MutableList<FlashDataBean>? = null

    override fun onInitialized() {

    }

    private val sLoginStr = "{\"cmd\":\"login\",\"number\":20}"
    private val sHistoryStr = "{\"cmd\":\"history\",\"lastid\":\"%s\",\"number\":30}"

    /**
     * A null code returns at once, with no request and no state change. isRefresh only decides
     * whether the pull-to-refresh indicator is finished as well.
     */
    fun requestData(code: String?, isRefresh: Boolean = false) {
        if (code == null) return
        this.code = code
        registerLifeManagement(DataRepository.get().getFlashHistory(code, "")
                .compose(SchedulerTransformer())
                .subscribe(Consumer {
                    if (it.error == 0) {
                        val data: JSONObject? = it.data
                        // The "data" value is written out by Gson and read back by fastjson as
                        // beans. A missing value throws here, and RxJava passes that to the error
                        // Consumer below.
                        val list = JSON.parseArray(Gson().toJson(data?.get("data") ?: throw NullPointerException()), FlashDataBean::class.java)
                        if (list == null || list.size == 0) {
                            mView?.uiLoad?.onRemindView1("暂无数据", R.mipmap.icon_failure_null)
                        } else {
                            mLastId = "${data.getLong("lastkxid")}"
                            // Filtering happens after the emptiness check, so a page made only of
                            // other types still reports onComplete, with an empty list.
                            parseHistoryData(parseFilterNotKxRl(list))
                            mView?.uiLoad?.onComplete()
                        }
                    } else {
                        mView?.uiLoad?.onFailure()
                    }
                    if (isRefresh) {
                        mView?.refreshView?.finishRefresh()
                    }
                }, Consumer {
                    // On a failed request, refresh mode only stops the indicator and leaves the
                    // load view as it was.
                    if (isRefresh) {
                        mView?.refreshView?.finishRefresh()
                    } else {
                        mView?.uiLoad?.onFailure()
                    }
                }))
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        registerLifeManagement(DataRepository.get().getFlashHistory(code
                ?: throw NullPointerException(), mLastId ?: throw NullPointerException())
                .compose(SchedulerTransformer())
                .subscribe(Consumer {
                    if (it.error == 0) {
                        val data: JSONObject? = it.data
                        val list = JSON.parseArray(Gson().toJson(data?.get("data")
                                ?: throw NullPointerException()), FlashDataBean::class.java)
                        // The cursor moves forward before the empty check, so an empty page also
                        // updates it.
                        mLastId = "${data.getLong("lastkxid")}"
                        if (list == null || list.size == 0) {
                            // An empty page only ends the load-more state.
                            ToastUtil.show(mContext, "已无更多数据")
                            mView?.refreshView?.finishLoadMore()
                        } else {
                            // A page can filter down to nothing and still reach the view as an
                            // empty list.
                            mView?.loadMore(parseFilterNotKxRl(list))
                        }
                    } else {
                        // A non-zero error only ends load-more, without a toast.
                        mView?.refreshView?.finishLoadMore()
                    }

                }, Consumer {
                    mView?.refreshView?.finishLoadMore()
                }))
    }

    //解析历史快讯
    private fun parseHistoryData(mutableList: MutableList<FlashDataBean>) {
        mView?.responseFlashHistory(mutableList)
    }

    //解析实时快讯
    fun parseTimelyData(op: String?, msg: String?) {
        // Either a missing op or a missing msg drops the push.
        if (op.isNullOrEmpty()) {
            return
        }
        if (msg.isNullOrEmpty()) {
            return
        }
        val bean = Gson().fromJson<FlashDataBean>(msg, FlashDataBean::class.java)
        if (isKxOrRl(bean)) {
            // "0" adds, "1" deletes and "2" changes the item. Any other op is ignored.
            when (op) {
                "0" -> mView?.addItem(bean)
                "1" -> mView?.delItem(bean)
                "2" -> mView?.changeItem(bean)
            }
        }
    }

    /**
     * Builds a new list in the original order, so the input is not changed.
     */
    private fun parseFilterNotKxRl(mutableList: MutableList<FlashDataBean>): MutableList<FlashDataBean> {
        val mTempMutableList: MutableList<FlashDataBean> = mutableListOf()
        for (e in mutableList) {
            if (isKxOrRl(e)) {
                mTempMutableList.add(e)
            }
        }
        return mTempMutableList
    }

    private fun isKxOrRl(bean: FlashDataBean): Boolean {
        // Exact, case-sensitive match, so "KX" is dropped.
        return bean.type == "cjrl" || bean.type == "kx"
    }
}
