/*
 * Keeps one shared WebSocket connection that subscribes to market quote codes and pushes price
 * updates to registered listeners. Callers register IMarketNotify listeners, then call
 * sendMarketCode with the models they show. It stores the codes and either sends them over the
 * current client or fetches a server address and token, then builds a new client whose onOpen
 * sends them. Incoming frames are handled on the current activity's UI thread: arrays go to every
 * listener reporting foreground, while single objects are passed on at most once per two seconds.
 * fillMarketData copies the parsed prices onto list items matched by code.
 */
package com.yn.ynlive.ui.global

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.orhanobut.logger.Logger
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IMarketNotify
import com.yn.ynlive.mvp.viewmodel.BaseHttpBean
import com.yn.ynlive.mvp.viewmodel.MarketDataBean
import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel
import io.reactivex.functions.Consumer
import java.net.URI
import java.util.Locale
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.enums.ReadyState
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONArray
import org.json.JSONObject

class MarketSocket {

    /**
     * Rebuilt on each sendMarketCode call and read by sendCodes only at send time, so a client
     * that opens later sends the latest codes.
     */
    private var mCodeJsonArray: JSONArray? = null
    private var mMarketSocket: WebSocketMarketClient? = null
    internal var mMarketListen: MutableList<IMarketNotify> = ArrayList<IMarketNotify>()
    /**
     * Milliseconds of the last delivered single update; starting at 0 lets the first single update
     * pass the two-second check.
     */
    internal var mLastSocketTime: Long = 0

    companion object {
        private var instance: MarketSocket? = null
        /**
         * Returns the process-wide instance, creating it on first call inside a lock on the class.
         */
        fun get(): MarketSocket {
            if (instance == null) {
                synchronized(MarketSocket::class.java) {
                    if (instance == null) {
                        instance = MarketSocket()
                    }
                }
            }
            return instance!!
        }
    }


    /**
     * Only dataBean is filled on each new model; the code and price fields stay unset until socket
     * data is copied in.
     */
    fun beansConvertModels(beanList: List<MarketDataBean>): MutableList<MarketViewBeanModel> {
        val result: MutableList<MarketViewBeanModel> = ArrayList()
        for (bean in beanList) {
            val model = MarketViewBeanModel()
            model.dataBean = bean
            result.add(model)
        }
        return result
    }

    fun modelsConvertBeans(modelList: List<MarketViewBeanModel>): List<MarketDataBean> {
        val result: MutableList<MarketDataBean> = ArrayList()
        for (model in modelList) {
            // Throws NullPointerException if any model has no dataBean.
            result.add(model.dataBean!!)
        }
        return result
    }

    /**
     * 广播
     * @param iMarketNotify
     */
    fun addMarketListen(iMarketNotify: IMarketNotify) {
        // A listener already in the list is not added twice, so it gets each update once.
        if (!mMarketListen.contains(iMarketNotify)) {
            mMarketListen.add(iMarketNotify)
        }
    }

    fun removeMarketListen(iMarketNotify: IMarketNotify) {
        mMarketListen.remove(iMarketNotify)
    }

    /**
     * 连接socket，如果已经连接直接发送code
     */
    fun sendMarketCode(models: List<MarketViewBeanModel>) {
        mCodeJsonArray = JSONArray()
        for (model in models) {
            mCodeJsonArray!!.put(model.dataBean?.code)
        }

        // When the socket exists and isOpen is not false, the new codes go over the open
        // connection. A client still connecting sends them from its onOpen. Otherwise a fresh
        // token is fetched and a new client is built, whose onOpen sends the codes.
        if (mMarketSocket != null && mMarketSocket?.isOpen != false) {
            mMarketSocket?.sendCodes()
            return
        }
        // A closed or closing client falls through to a new token request; the old object is
        // replaced only if that request succeeds.
        if (mMarketSocket?.readyState == ReadyState.NOT_YET_CONNECTED) return
        requestMarketToken()
    }

    private fun requestMarketToken() {
        DataRepository.get().getQuotesWs().compose(SchedulerTransformer())
            .subscribe(Consumer<BaseHttpBean<JsonObject>> { bean ->
                if (bean.error == 0) {
                    val url = bean.data?.get("server")?.asString + "?token=" + bean.data?.get("token")?.asString
                    val headers = mutableMapOf<String, String>()
                    headers["origin"] = "http://appandroid.example"
                    // The last argument is the connect timeout in milliseconds.
                    mMarketSocket = WebSocketMarketClient(URI(url), Draft_6455(), headers,30000)
                    mMarketSocket?.connect()
                }
            }, Consumer<Throwable> { })
    }

    /**
     * 填充第一次接口请求数据
     */
    fun fillMarketData(
        adapterTo: List<MarketViewBeanModel>?,
        fromSocket: List<MarketViewBeanModel>
    ) {
        if (adapterTo == null) {
            return
        }
        // A code-to-item map makes each socket model a single lookup. Example: items A and B,
        // socket models B and C, so only B's item gets zd, zdf, zdfStr and latestPrice, and C is
        // ignored. If two items share a code, only the later one is updated.
        val map = hashMapOf<String, MarketViewBeanModel>()
        for (model in adapterTo) {
            // Throws if an item lacks a dataBean or code.
            map[model.dataBean?.code!!] = model
        }

        for (model in fromSocket) {
            var beanModel = map[model.code]
            beanModel?.apply {
                zd = model.zd
                zdf = model.zdf
                zdfStr = model.zdfStr
                latestPrice = model.latestPrice
            }
        }
    }

    /**
     * 用单条行情数据更新列表中对应code的项
     */
    fun fillMarketData(
        adapterTo: List<MarketViewBeanModel>?,
        fromSocket: MarketViewBeanModel
    ) {
        if (adapterTo == null) {
            return
        }
        // Same matching as the list overload; the whole map is built even though only one code is
        // looked up.
        val map = hashMapOf<String, MarketViewBeanModel>()
        for (model in adapterTo) {
            map[model.dataBean?.code!!] = model
        }

        var beanModel = map[fromSocket.code]
        beanModel?.apply {
            zd = fromSocket.zd
            zdf = fromSocket.zdf
            zdfStr = fromSocket.zdfStr
            latestPrice = fromSocket.latestPrice
        }
    }


    /**
     * Inner, so it reads the singleton's code array, listeners and throttle time.
     */
    inner class WebSocketMarketClient : WebSocketClient {
        constructor(serverUri: URI, protocolDraft: Draft, httpHeaders: Map<String, String>?, connectTimeout: Int) : super(
            serverUri,
            protocolDraft,
            httpHeaders,
            connectTimeout
        )

        fun sendCodes() {
            val json = JSONObject()
            json.put("cmd", "login")
            json.put("codes", mCodeJsonArray)
            // The message is a login command carrying the current codes, e.g.
            // {"cmd":"login","codes":["A","B"]}.
            mMarketSocket?.send(json.toString())
        }

        override fun onOpen(handshakedata: ServerHandshake) {
            sendCodes()
        }

        /**
         * Nothing reconnects here; a new connection starts only from a later sendMarketCode call.
         */
        override fun onClose(code: Int, reason: String, remote: Boolean) {
            Logger.e("onClose")

        }

        override fun onMessage(payload: String) {
            // Frames arriving while no activity is current are dropped.
            val currentActivity = AppApplication.get().getCurrentActivity()
            if (currentActivity != null) {

                currentActivity.runOnUiThread(Runnable {
                    // A leading "[" marks a batch array; any other payload is parsed as one
                    // object.
                    val firstChar = payload.substring(0, 1)
                    if ("[" == firstChar) {
                        Logger.e("-------------------数组: >>>> " + payload)
                        val beans =
                            Gson().fromJson<List<JsonObject>>(payload, object : TypeToken<List<JsonObject>>() {}.getType())
                        for (notify in mMarketListen) {
                            if (notify.isResumeForeground(notify)) {
                                // Each foreground listener gets its own list of the parsed models.
                                val models: MutableList<MarketViewBeanModel> = ArrayList<MarketViewBeanModel>()
                                for (jsonObject in beans) {
                                    models.add(modelToView(jsonObject))
                                }
                                notify.onJsonArray(models)
                            }
                        }
                    } else {
                        //单次数据，很频繁的数据，必需间隔刷新
                        if (System.currentTimeMillis() - mLastSocketTime >= 2 * 1000) {
                            Logger.e("单调数据刷新: >>>> " + payload)
                            val jsonObject = Gson().fromJson(payload, JsonObject::class.java)
                            val model: MarketViewBeanModel = modelToView(jsonObject)

                            for (notify in mMarketListen) {
                                if (notify.isResumeForeground(notify)) {
                                    notify.onJsonObject(model)
                                }
                            }
                            // Only a single update that reached the listeners starts the next 2 s.
                            mLastSocketTime = System.currentTimeMillis()
                        }
                    }
                })
            }

        }

        /**
         * Reads keys c, p, df and d. For df "1.234%", zdf is 1.234 and zdfStr "+1.23%". For -0.5,
         * zdfStr is "-0.50%", and 0 gives "0.00%" with no sign. Locale.US keeps a dot separator so
         * the formatted text parses back.
         */
        internal fun modelToView(jsonObject: JsonObject): MarketViewBeanModel {
            val model = MarketViewBeanModel()
            model.code = jsonObject["c"].asString
            model.latestPrice = jsonObject["p"].asString.toDouble()

            val df = jsonObject["df"].asString.replace("%", "").toDouble()
            model.zdf = df

            val zdfStr = String.format(Locale.US, "%.2f", df)
            model.zdfStr = (if(df>0) "+" else "")+zdfStr+"%"

            val zd = jsonObject["d"].asDouble
            val zdStr = String.format(Locale.US, "%.2f", zd)
            // Rounds d to two decimals by formatting, e.g. 0.456 becomes 0.46.
            model.zd = zdStr.toDouble()

            return model
        }

        /**
         * Errors are only logged; the client is left as it is.
         */
        override fun onError(ex: Exception) {
            Logger.e("onError ")
        }
    }
}
