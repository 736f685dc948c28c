/*
 * The video room's chat side (AvSurfacePresenter is the player side): refreshes the room by its
 * key, joins the chat socket that the room's gate names, loads the chat history, relays pushed
 * messages and kick-outs to the view, and keeps the online count for the room-full check.
 */
package com.yn.ynlive.mvp.presenter

import android.support.v7.app.AlertDialog
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.orhanobut.logger.Logger
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IAvLiveView
import com.yn.ynlive.mvp.viewmodel.AvLiveUserBean
import com.yn.ynlive.mvp.viewmodel.ChatRecordBean
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.util.AvLiveUserUtils
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake
import java.net.URI

class AvLivePresenter : BasePresenter<IAvLiveView>() {
    /** The room as the last search returned it; gate, hosturl and the online limit come from it. */
    private var mLiveBean: LiveBean? = null
    private var mLiveUser: AvLiveUserBean? = null
    private var mChatSocket: WebSocketChatClient? = null
    private var mOnlineNum = 0
    private var isJoined = false
    private var mNumDialog: AlertDialog? = null

    override fun onInitialized() {
    }

    /**
     * Refreshes the room (the stored user's id, or guest id, goes along as uid), then joins its chat.
     */
    fun requestSearchLive(key: String?) {
        mLiveUser = AvLiveUserUtils.getInstance().getLiveUser(mContext, key)
        val subscribe = DataRepository.get().searchLive(key, uid())
                .compose(SchedulerTransformer())
                .subscribe({
                    if (it.error == 0 && it.data?.appinfo != null) {
                        mLiveBean = it.data
                        mOnlineNum = it.data?.appinfo?.online_num?.toIntOrNull() ?: 0
                        requestGate()
                    } else {
                        mView?.showToast(if (TextUtils.isEmpty(it.msg)) "获取直播室信息失败" else it.msg)
                    }
                }, {
                    mView?.showToast("获取直播室信息失败")
                })
        registerLifeManagement(subscribe)
    }

    /**
     * The gate answers a list of socket addresses; the first one is used.
     */
    private fun requestGate() {
        val gate = mLiveBean?.appinfo?.gate ?: return
        val subscribe = DataRepository.get().getLiveChatGate(gate)
                .compose(SchedulerTransformer())
                .subscribe({
                    if (it.size() > 0) {
                        mChatSocket?.close()
                        mChatSocket = WebSocketChatClient(URI(it[0].asString), Draft_6455(), null, 30000)
                        mChatSocket?.connect()
                    }
                }, {
                    mView?.showToast("连接聊天室失败")
                })
        registerLifeManagement(subscribe)
    }

    fun requestChatHistory() {
        val mUrl = "" + mLiveBean?.appinfo?.hosturl + "/Appapi/Chat/history"
        val subscribe = DataRepository.get().getChatHistory(mUrl)
                .compose(SchedulerTransformer())
                .subscribe({
                    if (it["code"].asInt == 200) {
                        // fastjson, as for the text room's beans: Gson cannot reflect the inherited render fields
                        mView?.responseChatHistory(JSON.parseArray(it["data"].toString(), ChatRecordBean::class.java))
                    }
                }, {
                })
        registerLifeManagement(subscribe)
    }

    /**
     * After a login or logout: the stored user is read again; a logged-in user has no trial limit.
     */
    fun getUserInfo() {
        mLiveUser = AvLiveUserUtils.getInstance().getLiveUser(mContext, mLiveBean?.appinfo?.appid)
        if (mLiveUser?.isLogined == true) {
            mView?.stopLimitTime()
        }
    }

    /**
     * Logs the socket in again as the current user, or joins anew if it is not open.
     */
    fun reconnect() {
        if (mChatSocket?.isOpen == true) {
            mChatSocket?.send(loginData())
        } else {
            requestGate()
        }
    }

    /** Asks the socket for the room's online count. */
    fun usernum() {
        if (mChatSocket?.isOpen == true) {
            val data = JsonObject()
            data.addProperty("cmd", "usernum")
            mChatSocket?.send(data.toString())
        }
    }

    /** A limit of 0 (or none) means the room is never full. */
    fun isFull(): Boolean {
        val limit = mLiveBean?.appinfo?.limit_room_online_num?.toIntOrNull() ?: 0
        return limit > 0 && mOnlineNum > limit
    }

    /**
     * The room is full: the guest may log in or must leave.
     */
    fun kicked() {
        if (isNumDialogShowing()) return
        mNumDialog = AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("直播室人数已满,请登录后观看~")
                .setNegativeButton("退出") { _, _ -> mView?.autoFinish() }
                .setPositiveButton("登录") { _, _ -> mView?.performClickLogin() }
                .show()
    }

    fun isNumDialogShowing(): Boolean {
        return mNumDialog?.isShowing ?: false
    }

    fun onDestroy() {
        mChatSocket?.close()
        mNumDialog?.dismiss()
    }

    private fun uid(): String {
        val user = mLiveUser ?: return ""
        return if (user.isLogined) user.id else user.guestId
    }

    private fun loginData(): String {
        val user = mLiveUser
        val data = JsonObject()
        data.addProperty("cmd", "login")
        data.addProperty("uid", uid())
        data.addProperty("name", if (user?.isLogined == true) user.name else user?.guestName)
        data.addProperty("rid", if (user?.isLogined == true) user.rid else user?.guestRid)
        data.addProperty("token", if (user?.isLogined == true) user.token else "")
        return data.toString()
    }

    inner class WebSocketChatClient(serverUri: URI, protocolDraft: Draft, httpHeaders: Map<String, String>?, connectTimeout: Int) : WebSocketClient(serverUri, protocolDraft, httpHeaders, connectTimeout) {

        override fun onOpen(handshakedata: ServerHandshake) {
            send(loginData())
        }

        override fun onClose(code: Int, reason: String, remote: Boolean) {
            Logger.e("onClose")
        }

        override fun onMessage(payload: String) {
            mView?.postDelayed({
                try {
                    val json = JsonParser().parse(payload).asJsonObject
                    when (json["cmd"]?.asString) {
                        "login", "usernum" -> {
                            mOnlineNum = json["online_num"]?.asInt ?: mOnlineNum
                            if (!isJoined && json["cmd"].asString == "login") {
                                isJoined = true
                                mView?.joinSucceeded()
                            }
                        }
                        // Own messages are already shown by the chat view when the send succeeds.
                        "message" -> if (json["f_uid"]?.asString != uid()) {
                            mView?.responseChatSocket(false, JSON.parseObject(payload, ChatRecordBean::class.java))
                        }
                        "kick" -> if (json["uid"]?.asString == uid()) {
                            close()
                            mView?.responseKickOut()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 0)
        }

        override fun onError(ex: Exception) {
            Logger.e("onError ")
        }
    }
}
