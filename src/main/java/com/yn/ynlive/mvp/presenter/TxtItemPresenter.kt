/*
 * Loads paged history lists of one of three kinds for a text live room and passes them to an
 * ITxtItemView: kind 0 is interactive, 1 is messages and 2 is Q&A. requestHistory must be called
 * first, because it stores the kind that onLoadMore and onRefresh later dispatch on. Each request
 * reads the room's code and room_id (and, for messages, the user id) from the view and calls
 * DataRepository. On error 0, the "data" array is serialized by Gson and parsed by fastjson into
 * bean lists for the view. The last item's id is kept in lastId as the cursor for the next page,
 * and each subscription is handed to the view to dispose.
 */
package com.yn.ynlive.mvp.presenter

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ITxtItemView
import com.yn.ynlive.mvp.viewmodel.TxtInteractiveBean
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean

class TxtItemPresenter : BasePresenter<ITxtItemView>() {
    /**
     * Selects the branch in all three dispatchers: 0, 1 or 2; null or any other value makes them
     * do nothing.
     */
    var type: Int? = 0
    /**
     * Paging cursor shared by all kinds: the id of the last item of the most recent non-empty
     * page. An empty page leaves it unchanged, so the next load-more sends the same cursor again.
     */
    var lastId: String? = ""

    /**
     * Stores the kind so that later onLoadMore and onRefresh calls target the same list.
     */
    fun requestHistory(type: Int?) {
        this.type = type
        when (type) {
            0 -> requestInteractiveHistory()
            1 -> requestMessageHistory()
            2 -> requestQAHistory()
        }
    }

    /**
     * Fetches the page after lastId and appends it through the view's load-more callbacks.
     */
    fun onLoadMore() {
        when (type) {
            0 -> loadMoreInteractiveHistory()
            1 -> loadMoreMessageHistory()
            2 -> loadMoreQAHistory()
        }
    }

    /**
     * Reruns the first-page request with isRefresh true, which turns any failure into just ending
     * the refresh state instead of showing an error.
     */
    fun onRefresh() {
        when (type) {
            0 -> requestInteractiveHistory(true)
            1 -> requestMessageHistory(true)
            2 -> requestQAHistory(true)
        }
    }

    /**
     * 加载互动历史
     */
    private fun requestInteractiveHistory(isRefresh: Boolean = false) {
        val appinfo = mView?.getLiveBean()
        // The first page passes code and room_id through safe calls, so either may be null here;
        // no cursor is sent.
        val disposable = DataRepository.get().getTxtInteractiveHistory(appinfo?.txtLiveInfo?.code, appinfo?.txtLiveInfo?.room_id)
                .compose(SchedulerTransformer()).subscribe({
                    // Any error value other than 0 is a failure, with msg as its text.
                    val error = it.get("error").asInt
                    val msg = it.get("msg").asString
                    if (error == 0) {
                        val dataObject = it.getAsJsonArray("data")
                        // Converts Gson's JsonArray back to a JSON string so fastjson can bind it
                        // to TxtInteractiveBean.
                        val answerList: List<TxtInteractiveBean>? = JSON.parseArray(Gson().toJson(dataObject), TxtInteractiveBean::class.java)
                        mView?.responseInteractiveHistory(answerList, isRefresh)
                        // Only a non-empty list moves the cursor; for a page with ids a, b, c,
                        // lastId becomes c.
                        if (answerList != null && answerList.size > 0) {
                            lastId = answerList[answerList.size - 1].id
                        }
                    } else {
                        // A failed refresh only closes the refresh indicator, while a failed first
                        // load shows the server's msg.
                        if (isRefresh) {
                            mView?.refreshOrLoadMoreOver(isRefresh)
                        } else {
                            mView?.loadError(msg)
                        }
                    }
                }, {
                    // Transport errors follow the same split; when the throwable has no message,
                    // "加载错误" is shown.
                    if (isRefresh) {
                        mView?.refreshOrLoadMoreOver(isRefresh)
                    } else {
                        mView?.loadError(it.message ?: "加载错误")
                    }
                })
        // Registers the subscription with the view so it can be disposed with the view.
        mView?.addRetrofitDisposable(disposable)
    }

    /**
     * 加载更多互动历史
     */
    private fun loadMoreInteractiveHistory() {
        val appinfo = mView?.getLiveBean()
        // The load-more requests assert with !! that the live bean, its txtLiveInfo, code and
        // room_id are non-null; otherwise a NullPointerException is thrown before any request is
        // made.
        val disposable = DataRepository.get().getTxtInteractiveHistory(appinfo?.txtLiveInfo?.code!!,
                appinfo.txtLiveInfo?.room_id!!, lastId)
                .compose(SchedulerTransformer()).subscribe({
                    val error = it.get("error").asInt
                    val msg = it.get("msg").asString
                    if (error == 0) {
                        val dataObject = it.getAsJsonArray("data")
                        val answerList: List<TxtInteractiveBean>? = JSON.parseArray(Gson().toJson(dataObject), TxtInteractiveBean::class.java)
                        // Hands over the next page without an isRefresh flag, so the view appends
                        // it.
                        mView?.loadMoreInteractiveHistory(answerList)
                        if (answerList != null && answerList.size > 0) {
                            lastId = answerList[answerList.size - 1].id
                        }
                    } else {
                        // Every load-more failure, whether from the server or the transport, just
                        // ends the loading state and shows no message.
                        mView?.refreshOrLoadMoreOver(false)
                    }
                }, {
                    mView?.refreshOrLoadMoreOver(false)
                })
        mView?.addRetrofitDisposable(disposable)
    }

    /**
     * 加载消息历史
     */
    private fun requestMessageHistory(isRefresh: Boolean = false) {
        val vId = mView?.getUserInfo()?.id
        val appinfo = mView?.getLiveBean()
        // Message history also sends the current user's id as uid; it is null when no user info is
        // available.
        val disposable = DataRepository.get().getTxtMessageHistory(appinfo?.txtLiveInfo?.code, appinfo?.txtLiveInfo?.room_id, uid = vId)
                .compose(SchedulerTransformer()).subscribe({
                    val error = it.get("error").asInt
                    val msg = it.get("msg").asString
                    if (error == 0) {
                        val dataObject = it.getAsJsonArray("data")
                        val messageList: List<TxtMessageBean>? = JSON.parseArray(Gson().toJson(dataObject), TxtMessageBean::class.java)
                        // Message pages use the separate message callbacks and TxtMessageBean,
                        // unlike the interactive and Q&A kinds.
                        mView?.responseMessageHistory(messageList, isRefresh)
                        if (messageList != null && messageList.size > 0) {
                            lastId = messageList[messageList.size - 1].id
                        }
                    } else {
                        if (isRefresh) {
                            mView?.refreshOrLoadMoreOver(isRefresh)
                        } else {
                            mView?.loadError(msg)
                        }
                    }
                }, {
                    if (isRefresh) {
                        mView?.refreshOrLoadMoreOver(isRefresh)
                    } else {
                        mView?.loadError(it.message ?: "加载错误")
                    }
                })
        mView?.addRetrofitDisposable(disposable)
    }

    /**
     * 加载更多消息历史
     */
    private fun loadMoreMessageHistory() {
        val appinfo = mView?.getLiveBean()
        val vId = mView?.getUserInfo()?.id
        // The arguments are, in order, code, room_id, cursor and then the user id; the user id may
        // be null.
        val disposable = DataRepository.get().getTxtMessageHistory(appinfo?.txtLiveInfo?.code!!,
                appinfo.txtLiveInfo?.room_id!!, lastId, vId)
                .compose(SchedulerTransformer()).subscribe({
                    val error = it.get("error").asInt
                    val msg = it.get("msg").asString
                    if (error == 0) {
                        val dataObject = it.getAsJsonArray("data")
                        val messageList: List<TxtMessageBean>? = JSON.parseArray(Gson().toJson(dataObject), TxtMessageBean::class.java)
                        // The view appends these TxtMessageBean items to the message list.
                        mView?.loadMoreMessageHistory(messageList)
                        if (messageList != null && messageList.size > 0) {
                            lastId = messageList[messageList.size - 1].id
                        }
                    } else {
                        mView?.refreshOrLoadMoreOver(false)
                    }
                }, {
                    mView?.refreshOrLoadMoreOver(false)
                })
        mView?.addRetrofitDisposable(disposable)
    }

    /**
     * 加载问答历史
     */
    fun requestQAHistory(isRefresh: Boolean = false) {
        val appinfo = mView?.getLiveBean()
        val disposable = DataRepository.get().getTxtQAHistory(appinfo?.txtLiveInfo?.code, appinfo?.txtLiveInfo?.room_id)
                .compose(SchedulerTransformer()).subscribe({
                    val error = it.get("error").asInt
                    val msg = it.get("msg").asString
                    if (error == 0) {
                        val dataObject = it.getAsJsonArray("data")
                        val answerList: List<TxtInteractiveBean>? = JSON.parseArray(Gson().toJson(dataObject), TxtInteractiveBean::class.java)
                        // The Q&A first page goes to responseInteractiveHistory, the same call
                        // that interactive history uses.
                        mView?.responseInteractiveHistory(answerList, isRefresh)
                        if (answerList != null && answerList.size > 0) {
                            lastId = answerList[answerList.size - 1].id
                        }
                    } else {
                        if (isRefresh) {
                            mView?.refreshOrLoadMoreOver(isRefresh)
                        } else {
                            mView?.loadError(msg)
                        }
                    }
                }, {
                    if (isRefresh) {
                        mView?.refreshOrLoadMoreOver(isRefresh)
                    } else {
                        mView?.loadError(it.message ?: "加载错误")
                    }
                })
        mView?.addRetrofitDisposable(disposable)
    }

    /**
     * 加载更多问答
     */
    private fun loadMoreQAHistory() {
        val appinfo = mView?.getLiveBean()
        // Sends the shared lastId as the Q&A cursor; this is only consistent with the Q&A list
        // when requestHistory(2) set the current kind.
        val disposable = DataRepository.get().getTxtQAHistory(appinfo?.txtLiveInfo?.code!!,
                appinfo.txtLiveInfo?.room_id!!, lastId)
                .compose(SchedulerTransformer()).subscribe({
                    val error = it.get("error").asInt
                    val msg = it.get("msg").asString
                    if (error == 0) {
                        val dataObject = it.getAsJsonArray("data")
                        val answerList: List<TxtInteractiveBean>? = JSON.parseArray(Gson().toJson(dataObject), TxtInteractiveBean::class.java)
                        // Appends Q&A items through the interactive load-more callback.
                        mView?.loadMoreInteractiveHistory(answerList)
                        if (answerList != null && answerList.size > 0) {
                            lastId = answerList[answerList.size - 1].id
                        }
                    } else {
                        mView?.refreshOrLoadMoreOver(false)
                    }
                }, {
                    mView?.refreshOrLoadMoreOver(false)
                })
        mView?.addRetrofitDisposable(disposable)
    }

    /**
     * No setup is needed at initialization, because every request reads its inputs from the view
     * when it runs.
     */
    override fun onInitialized() {}
}
