/*
 * Drives a view of live flash messages: it loads navigation data, caches a filter setting that is
 * saved as JSON in preferences, and holds one WebSocket client for pushed messages.
 * connectionSocket fetches a server address and token, then builds and connects a client. Once the
 * client opens, a Handler loop fires every three minutes to send an empty frame and reconnect on
 * failure. Each text frame is parsed on the UI thread, and its op and cleaned body go to the view.
 * onInitialized must run before the socket methods, since they use the lateinit handler.
 */
package com.yn.ynlive.mvp.presenter

import android.app.Activity
import android.os.Handler

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.orhanobut.logger.Logger
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IFlashHeadView
import com.yn.ynlive.mvp.viewmodel.FlashFilterBean
import com.yn.ynlive.util.PrefUtils

import java.net.URI
import java.nio.ByteBuffer

import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake

class FlashHeadPresenter : BasePresenter<IFlashHeadView>() {
    companion object {
        /**
         * 180000 ms (1000 × 60 × 3), used both as the first delay after an open or close and as
         * the gap between heartbeats.
         */
        const val heartTime = 1000L * 60 * 3//心跳频率
    }

    private lateinit var handler: Handler
    /**
     * Callbacks compare themselves with this field, so replacing or clearing it makes an old
     * client's callbacks do nothing.
     */
    private var mFlashSocket: WebSocketChatClient? = null
    var token: String? = null
    var server: String? = null

    /**
     * Set when fetching server and token fails; refreshSocket then fetches them again rather than
     * reconnecting, and clears this only after that fetch succeeds.
     */
    var isError = false//是否错误重连

    var filterBean: FlashFilterBean? = null
        get() {
            // A missing preference parses to null, so a default FlashFilterBean is used; the value
            // stays cached until saveFilterBean replaces it.
            if (field == null) field = Gson().fromJson(PrefUtils.getString(mContext, "flash_filter"), FlashFilterBean::class.java) ?: FlashFilterBean()
            return field!!
        }
        private set(filterBean) {
            field = filterBean
        }

    override fun onInitialized() {
        // heartbeat: send an empty frame periodically, reconnect if the socket is closed
        handler = Handler(Handler.Callback {
            // With no current client, one is built from the last server and token but not
            // connected, so if the send throws, the catch reconnects it.
            if (mFlashSocket == null) {
                val headers = HashMap<String,String>()
                headers["origin"]= "http://mobile.example"
                mFlashSocket= WebSocketChatClient(URI(server + "?token=" + token),Draft_6455(),headers,1000*30)
            }
            try {
                mFlashSocket?.send("")
            } catch (e: Exception) {
                if(!mFlashSocket?.isOpen!!)
                    mFlashSocket?.reconnect()
            }
            // The callback reschedules itself, so the loop keeps running until
            // disconnectionSocket, onOpen or onClose removes pending messages.
            handler.sendEmptyMessageDelayed(1, heartTime)
            false
        })
    }

    fun loadNav() {
        registerLifeManagement(DataRepository.get().getFlashNav().compose(SchedulerTransformer()).subscribe({
            // An error of 0 means success: the nav data goes to the view and loading completes;
            // any other code, or a failed request, marks loading as failed.
            if (it.error == 0) {
                mView?.initNav(it.data!!)
                mView?.uiLoad?.onComplete()
            } else
                mView?.uiLoad?.onFailure()
        }, { mView?.uiLoad?.onFailure() }))
    }

    fun saveFilterBean(mFilterBean: FlashFilterBean) {
        // Updates the cache as well as the preference, so the getter never rereads the stored JSON
        // after a save.
        filterBean = mFilterBean
        PrefUtils.save(mContext, "flash_filter", Gson().toJson(mFilterBean))
    }

    fun connectionSocket() {
        getSocketInfo()
    }

    private fun getSocketInfo() {
        registerLifeManagement(DataRepository.get().getFlashSocket()
                .compose(SchedulerTransformer()).subscribe({
                    server = it.data?.get("kx_ws_server")?.asString
                    token = it.data?.get("token")?.asString
                    val headers = HashMap<String,String>()
                    headers["origin"]="http://mobile.example"
                    // The connect timeout is 30000 ms; the heartbeat starts only when this client
                    // reports onOpen.
                    mFlashSocket = WebSocketChatClient(URI(server + "?token=" + token),Draft_6455(),headers,1000*30)
                    mFlashSocket?.connect()
                }, {
                    isError=true
                }))
    }

    /**
     * 与socket断开连接
     */
    fun disconnectionSocket() {
        // Pending heartbeats are cancelled and the client is let go before it closes, so its close
        // callback queues no new heartbeat that would rebuild or reconnect the socket afterwards.
        handler.removeCallbacksAndMessages(null)
        val socket = mFlashSocket
        mFlashSocket = null
        socket?.close()
    }

    fun reconnectSocket() {
        // An open client is left alone; with no client the safe call does nothing, so this never
        // creates one.
        if (mFlashSocket?.isOpen == true) return
        mFlashSocket?.reconnect()
    }

    fun refreshSocket() {
        // After a failed fetch there may be no client or no usable token, so fresh server data is
        // fetched; otherwise the existing client is just reconnected.
        if (isError) {
            registerLifeManagement(DataRepository.get().getFlashSocket()
                    .compose(SchedulerTransformer()).subscribe({
                        val server = it.data?.get("kx_ws_server")?.asString
                        val token = it.data?.get("token")?.asString
                        val headers = HashMap<String,String>()
                        headers["origin"]="http://mobile.example"
                        if (mFlashSocket != null) {
                            mFlashSocket?.close()
                        }
                        mFlashSocket= WebSocketChatClient(URI(server + "?token=" + token),Draft_6455(),headers,1000*30)
                        isError=false
                        mFlashSocket?.connect()
                    }, {
                        isError=true
                    }))
        } else {
            reconnectSocket()
        }
    }

    /**
     * Inner, so its callbacks can reach the presenter's handler, current client, view and context.
     */
    inner class WebSocketChatClient(
            serverUri: URI
            , protocolDraft: Draft
            , httpHeaders: Map<String, String>
            , connectTimeout: Int
    ) : WebSocketClient(serverUri, protocolDraft, httpHeaders, connectTimeout) {
        override fun onOpen(handshakedata: ServerHandshake) {
            Logger.e("onOpen")
            // A client let go while it was still opening leaves the heartbeat alone, as in onClose.
            if (this !== mFlashSocket) return
            // Clearing first keeps a single heartbeat chain; otherwise each open or close would
            // add another timer and multiply the sends.
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessageDelayed(1, heartTime)
        }

        /**
         * Binary frames are ignored; only text frames reach the view.
         */
        override fun onMessage(message: ByteBuffer?) {

        }

        override fun onClose(code: Int, reason: String, remote: Boolean) {
            Logger.e("onClose")
            // A client closed by disconnectionSocket or replaced by refreshSocket is no longer the
            // current one and leaves the heartbeat alone.
            if (this !== mFlashSocket) return
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessageDelayed(1, heartTime)
        }

        override fun onMessage(payload: String) {
            Logger.e("onMessage " + payload)
            (mContext as Activity).runOnUiThread {
                val json = JsonParser()
                val new_arr = json.parse(payload).asJsonObject
                val obj = JSON.parseObject(payload)
                val cmd = obj.getString("op")
                val type = obj.getString("type")
                var msg = obj.getString("body")
                // strip line-break tags from the message body
                msg = msg.replace("<br \\\\/>", "").replace("<br \\/>", "").replace("<br />", "")
                mView?.responseTimelyData(cmd,msg)
            }
        }

        override fun onError(ex: Exception) {
            // Errors are only logged; no reconnect is started here.
            Logger.e("onError " + ex.message)
        }
    }
}
