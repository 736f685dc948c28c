/*
 * Loads a user's own chat-room comment history page by page and hands it to an ITxtSpeakView.
 * requestData fetches the first page and stores code, roomId and uid. loadMore reuses those
 * values, with lastId, the id of the last item received, as the cursor. Each request's
 * subscription is handed to the view for disposal, and results or errors are reported through view
 * callbacks.
 */
package com.yn.ynlive.mvp.presenter

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ITxtSpeakView
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import io.reactivex.functions.Consumer

class TxtSpeakPresenter : BasePresenter<ITxtSpeakView>() {
    private var code: String? = null
    private var roomId: String? = null
    private var uid: String? = null
    /**
     * Paging cursor: starts empty and after each non-empty page becomes that page's last id, e.g.
     * a page ending in id 57 makes the next loadMore send comment_id=57.
     */
    private var lastId: String? = ""//本地记住上次返回的lastId

    override fun onInitialized() {

    }

    /**
     * 请求聊天室历史信息
     */
    fun requestData(code: String?, roomId: String?, uid: String?, isRefresh: Boolean = false) {
        // Stored so loadMore can repeat the same query; if loadMore runs before requestData, all
        // three are null, so code, room_id and uid are left out of its request.
        this.code = code
        this.roomId = roomId
        this.uid = uid
        // No cursor is passed, so the default empty comment_id fetches from the start; lastId is
        // not reset here, so a refresh that returns no rows leaves the old cursor in place.
        val disposable = DataRepository.get().getSpeakList(code, roomId, uid)
                .compose(SchedulerTransformer())
                .subscribe(Consumer { data ->
                    val error = data["error"].asInt
                    val msg = data["msg"].asString
                    if (error == 0) {
                        val asJsonObject = data?.getAsJsonObject("data")
                        // A missing data object and an empty list are handled alike: loadNullData
                        // is called and lastId keeps its old value.
                        if (asJsonObject == null) {
                            mView?.loadNullData()
                            return@Consumer
                        }
                        val jsonArray = asJsonObject.getAsJsonArray("list")
                        if (jsonArray == null || jsonArray.size() == 0) {
                            mView?.loadNullData()
                            return@Consumer
                        }
                        // The Gson tree is serialized back to text and then parsed by fastjson
                        // into TxtMessageBean objects.
                        val speakList = JSON.parseArray(Gson().toJson(jsonArray), TxtMessageBean::class.java)

                        mView?.responseSpeakData(speakList, isRefresh)
                        if (speakList != null && speakList.size > 0) {
                            // The cursor moves only after the view has received the list.
                            lastId = speakList[speakList.size - 1].id
                        }
                    } else {
                        // On a refresh, a failure only ends the refresh indicator; on the initial
                        // load, the server message is shown instead.
                        if (isRefresh) {
                            mView?.refreshOrLoadMoreOver(isRefresh)
                        } else {
                            mView?.loadError(msg)
                        }
                    }
                }, Consumer { e ->
                    if (isRefresh) {
                        mView?.refreshOrLoadMoreOver(isRefresh)
                    } else {
                        mView?.loadError(e.message ?: "加载错误")
                    }
                })
        mView?.addRetrofitDisposable(disposable)
    }

    /**
     * 加载更多历史发言
     */
    fun loadMore() {
        val disposable = DataRepository.get().getSpeakList(code, roomId, uid, lastId)
                .compose(SchedulerTransformer())
                .subscribe(Consumer { data ->
                    val error = data["error"].asInt
                    val msg = data["msg"].asString
                    if (error == 0) {
                        // Unlike requestData, there are no null or empty checks here; an empty
                        // list is still passed to loadMoreInteractiveHistory and leaves lastId
                        // unchanged.
                        val jsonArray = data.getAsJsonObject("data").getAsJsonArray("list")
                        val speakList = JSON.parseArray(Gson().toJson(jsonArray), TxtMessageBean::class.java)

                        mView?.loadMoreInteractiveHistory(speakList)
                        if (speakList != null && speakList.size > 0) {
                            lastId = speakList[speakList.size - 1].id
                        }
                    } else {
                        // Both server errors and request failures only end the load-more
                        // indicator; no message is shown.
                        mView?.refreshOrLoadMoreOver(false)
                    }
                }, Consumer {
                    mView?.refreshOrLoadMoreOver(false)
                })
        mView?.addRetrofitDisposable(disposable)
    }
}
