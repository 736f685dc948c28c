/*
 * Runs one text live room for the view: it logs users in, loads emoji sets, keeps a WebSocket chat
 * connection, sends posts and compresses picked images for upload. setLiveBean has to come first,
 * because almost every request reads the room code, key or room_id from mLiveBean. joinLive
 * fetches the socket address and a handshake payload, stores the payload in sendData, and swaps in
 * a new WebSocketChatClient. That client sends the payload when it opens and sends each later
 * message on to the view's message presenter. For emoji, requestEmoJeNavigation must fill
 * mEmoJeBeanNavList before requestEmoJeList, because the list step indexes that navigation list.
 */
package com.yn.ynlive.mvp.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.orhanobut.logger.Logger
import com.yn.ynlive.R
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.dao.EmoJeDao
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ITextLiveView
import com.yn.ynlive.mvp.viewmodel.EmoJeBean
import com.yn.ynlive.mvp.viewmodel.EmoJeBeanNav
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.mvp.viewmodel.TxtInteractiveBean
import com.yn.ynlive.mvp.viewmodel.TxtLiveUserBean
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import com.yn.ynlive.mvp.viewmodel.TxtSocket
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.AvLiveUserUtils
import com.yn.ynlive.util.BitmapUtils
import com.yn.ynlive.util.ConvertUtils
import com.yn.ynlive.util.CustomEngine
import com.yn.ynlive.util.http.CommonInterceptor
import com.yn.ynlive.util.jwt.JwtUtils
import com.yn.ynlive.widget.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.valuesfeng.picker.Picker
import okhttp3.MultipartBody
import org.greenrobot.eventbus.EventBus
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.URI
import java.nio.charset.Charset

/**
 * Presenter bound to ITextLiveView through BasePresenter. mView and mContext are not declared here
 * and come from the base class.
 */
class TextLivePresenter: BasePresenter<ITextLiveView>(){
    // 验证消息
    var sendData:String? = null
    // 直播间信息
    private var mLiveBean: LiveBean? = null
    // 完整的表情包集合
    private lateinit var mEmoJeBeanNavList: List<EmoJeBeanNav>
    /**
     * Emoji lists keyed by group name. processChildViewPage writes an entry each time a group's
     * list arrives, and a group fetched again replaces its earlier entry.
     */
    private var mEmoJeBeanMap: MutableMap<String, List<EmoJeBean>> = mutableMapOf()
    /**
     * Every emoji stored for the current room. It is assigned only inside processLocalEmoJe's
     * asynchronous callbacks, so reading it before they run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mEmoJeBeanLocalAll: List<EmoJeBean>
    /**
     * Current chat connection. getSocketInfo closes and replaces it, and onDestroy closes it
     * without clearing the reference.
     */
    private var mChatSocket: WebSocketChatClient? = null

    /**
     * Call this before the request methods, because they take the room code, key and room_id from
     * this bean and send null or the "--" fallback when it is missing.
     */
    fun setLiveBean(liveBean: LiveBean?){
        this.mLiveBean = liveBean
    }

    override fun onInitialized() {
    }

    // 用户登入
    fun requestLogin(code: String?, account: String, pwd: String){
        // On error 0 the "info" object becomes the user, marked logged in and tagged with the room
        // key. The user is saved and the view closes its login form and shows the new status. A
        // non-zero error shows the server's msg instead.
        registerLifeManagement(DataRepository.get().txtLogin(code, account, pwd).compose(SchedulerTransformer())
                .subscribe({
                    if(it.error == 0 ){
                        // If the server reports error 0 without data, the !! throws inside this
                        // callback. RxJava's lambda observer passes that to the error callback
                        // below, which shows the generic login failure toast.
                        val jsonElement: JsonElement = it.data!!.get("info")
                        val userBean = Gson().fromJson(jsonElement, TxtLiveUserBean::class.java)
                        userBean.isLogin = true
                        userBean.key = mLiveBean?.txtLiveInfo?.key
                        AvLiveUserUtils.getInstance().saveTxtUserInfo(mContext, mLiveBean?.txtLiveInfo?.key, userBean, true)
                        mView?.closeLoginView()
                        mView?.changeLoginStatus(userBean)
                    }else{
                        ToastUtil.show(mContext, it.msg)
                    }
                },{
                    ToastUtil.show(mContext, "登录失败")
                }))
    }

    /**
     * Reads this room's stored emoji from the database by room code, using "--" when there is no
     * code so the key matches what requestEmoJeList writes. It falls back to the bundled
     * EmoJe.json asset when the query gives an empty list or fails.
     */
    @SuppressLint("CheckResult")
    fun processLocalEmoJe(){
        // 读取本地表情包
        AppDataBaseHelper.getInstance(mContext).emoJeDao.findAll(mLiveBean?.txtLiveInfo?.code?:"--")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // takeIf keeps a non-empty query result, and an empty list falls through to
                    // parsing the asset.
                    mEmoJeBeanLocalAll = it.takeIf { it.isNotEmpty() }?:let {
                        val ins: InputStream = mContext.getAssets().open("EmoJe.json")
                        val buffer = ByteArray(ins.available())
                        ins.read(buffer)
                        ins.close()
                        val result = String(buffer, Charset.forName("UTF-8"))
                        Gson().fromJson(result, object : TypeToken<List<EmoJeBean>>() {}.type)
                    }
                },{
                    // The failure path reads the same asset, so mEmoJeBeanLocalAll is still set
                    // when the database query errors.
                    val ins: InputStream = mContext.getAssets().open("EmoJe.json")
                    val buffer = ByteArray(ins.available())
                    ins.read(buffer)
                    ins.close()
                    val result = String(buffer, Charset.forName("UTF-8"))
                    mEmoJeBeanLocalAll = Gson().fromJson(result, object : TypeToken<List<EmoJeBean>>() {}.type)
                })
    }

    /**
     * Fetches the emoji group tabs for the room and, on error 0, parses "data" into
     * mEmoJeBeanNavList and gives it to the view. Other error codes and failures are ignored,
     * which leaves the lateinit list unset for processChildViewPage.
     */
    fun requestEmoJeNavigation(){
        val subscribe = DataRepository.get().getTxtEmoJeNav(mLiveBean?.txtLiveInfo?.code)
                    .compose(SchedulerTransformer())
                    .subscribe({
                        val error: Int = it.get("error").asInt
                        val msg: String = it.get("msg").asString
                        if (error == 0) {
                            val jsonArray = it.get("data")
                            mEmoJeBeanNavList = Gson().fromJson(jsonArray, object : TypeToken<List<EmoJeBeanNav>>() {}.type)
                            mView?.setEmojiNavData(mEmoJeBeanNavList)
                        }
                    },{

                    })
        // The view is given the subscription to hold alongside its other request subscriptions.
        mView?.addRetrofitDisposable(subscribe)
    }

    /**
     * position indexes mEmoJeBeanNavList, so navigation must have loaded and position must be in
     * range. For example, position 2 needs at least three groups.
     */
    fun processChildViewPage(position: Int, mGroupName: String, mEmoJeBeanList: List<EmoJeBean>){
        mEmoJeBeanMap.put(mGroupName, mEmoJeBeanList)
        mView?.addEmoJePage(mEmoJeBeanNavList[position], mEmoJeBeanList)
    }

    /**
     * Downloads one group's emoji and stamps each item with the group name and room code, so later
     * findAll(code) queries find them. It stores them through the given DAO, posts EMOJI_UPDATE on
     * the default EventBus with the list, then builds the page. Failures are only printed.
     */
    fun requestEmoJeList(position: Int, mGroupName: String, mEmoJeDao: EmoJeDao){
        val subscribe = DataRepository.get()
                .getTxtEmoJeList(mLiveBean?.txtLiveInfo?.code, mGroupName)
                .compose(SchedulerTransformer())
                .subscribe({
                    val error: Int = it.get("error").asInt
                    val msg: String = it.get("msg").asString
                    val mEmoJeBeanList: MutableList<EmoJeBean>
                    if (error == 0) {
                        val jsonArray = it.get("data")
                        mEmoJeBeanList = Gson().fromJson(jsonArray, object : TypeToken<List<EmoJeBean>>() {

                        }.type)
                        // Same "--" fallback as processLocalEmoJe, so the rows written here carry
                        // the key that lookup uses.
                        val liveCode = mLiveBean?.txtLiveInfo?.code?:"--"
                        mEmoJeBeanList.forEach {
                            it.groupName = mGroupName
                            it.liveCode = liveCode
                        }
                        mEmoJeDao.insertAll(mEmoJeBeanList)
                        EventBus.getDefault().post(EventBusBean(EventBusBean.EMOJI_UPDATE, mEmoJeBeanList))
                        processChildViewPage(position, mGroupName, mEmoJeBeanList)
                    }
                }
                ) {
                   it.printStackTrace()
                }
        mView?.addRetrofitDisposable(subscribe)
    }

    // 加入直播间
    fun joinLive(liveBean: LiveBean?, liveUser: TxtLiveUserBean?){
        // Joining a room means fetching socket details and opening the chat connection.
        getSocketInfo(liveBean, liveUser)
    }

    /**
     * Both a room code and a room_id are required. If either is missing a toast is shown and no
     * request is made.
     */
    private fun getSocketInfo(liveBean: LiveBean?, userinfo: TxtLiveUserBean?){
        // When this check passes liveBean is known to be non-null, which allows the plain liveBean
        // access below.
        if (liveBean?.txtLiveInfo?.code == null) {
            ToastUtil.show(mContext,"获取直播室信息失败")
            return
        }
        if (liveBean.txtLiveInfo?.room_id == null) {
            ToastUtil.show(mContext,"获取直播室信息失败")
            return
        }
        val subscribe = DataRepository.get().getTxtSocket(
                liveBean.txtLiveInfo?.code,
                liveBean.txtLiveInfo?.room_id, userinfo?.id,
                 userinfo?.room_role,
                userinfo?.nickname)
                .compose(SchedulerTransformer())
                .subscribe({
                    // The "ws" object supplies the server address and send_data. send_data is kept
                    // as a string because onOpen sends it as the first frame.
                    if (it.error == 0) {
                        val jsonObjectSocket = it.data?.get("ws")
                        val socket = Gson().fromJson(jsonObjectSocket, TxtSocket::class.java)
                        sendData = socket?.send_data?.toString()
                        // Any existing client is closed and dropped before a new one is built, so
                        // only one connection feeds the view.
                        if (mChatSocket != null) {
                            mChatSocket?.let {
                                it.close()
                            }
                            mChatSocket = null
                        }
                        // Uses the RFC 6455 draft with no extra headers and a 30000 ms connect
                        // timeout. A null server makes the URI constructor throw, and the empty
                        // error callback then absorbs it without connecting.
                        mChatSocket = WebSocketChatClient(URI(socket?.server), Draft_6455(), null, 30000)
                        mChatSocket?.let {
                            it.connect()
                        }
                    } else {
                        ToastUtil.show(mContext, it.msg)
                    }
                }){

                }
        mView?.addRetrofitDisposable(subscribe)
    }

    /**
     * 获取本地用户信息
     */
    fun getUserInfo(liveBean: LiveBean?): TxtLiveUserBean {
        // A user id containing "-" means no account. A null id also gives false, because null ==
        // false is false. For example, "12345" gives true and "abc-1" gives false.
        val isHaveAccount = liveBean?.userinfo?.id?.contains("-") == false
        // Fields this bean does not supply are filled with empty strings. rid is turned into a
        // string and may be null.
        var userBean: TxtLiveUserBean = TxtLiveUserBean(
                isHaveAccount,
                liveBean?.txtLiveInfo?.key,
                liveBean?.userinfo?.id,
                "",
                liveBean?.userinfo?.name,
                liveBean?.userinfo?.rid?.toString(),
                "",
                "",
                liveBean?.userinfo?.image,
                "",
                liveBean?.userinfo?.level,
                "")
        // Saved under the room key with the same account test as the last argument.
        AvLiveUserUtils.getInstance().saveTxtUserInfo(mContext, liveBean?.txtLiveInfo?.key, userBean, liveBean?.userinfo?.id?.contains("-") == false)
        return userBean
    }

    /**
     * 选择图片
     */
    fun showPictureStorage() {
        // Opens the picker for one image with the camera enabled and request code 1000. mContext
        // must be an Activity, or the cast throws ClassCastException.
        Picker.from(mContext as Activity)
                .count(1)
                .enableCamera(true)
                .setEngine(CustomEngine()) //扩展引擎,实现图片加载
                .forResult(1000)
    }

    /**
     * Does nothing if joinLive never created a client.
     */
    fun reconnect(){
        mChatSocket?.reconnect()
    }

    /**
     * Closes the connection, but mChatSocket keeps the closed client, so reconnect can still reach
     * it.
     */
    fun onDestroy(){
        mChatSocket?.close()
    }

    /**
     * Returns without sending when there is no audio, no non-blank text and no image. For example,
     * txt "  " with null audio and image returns early, but "  " with an image is sent. Users
     * without a login or a level go through sendComment, which sends only the trimmed text, with
     * no audio or image.
     */
    private fun reply(txt: String?, audio: String?, img: String?, comment_id: String?) {
        if (audio.isNullOrEmpty()) {
            if (txt.isNullOrEmpty() || txt.trim().isEmpty()) {
                if (img.isNullOrEmpty()) {
                    return
                }
            }
        }
        // User values come from the view's current user, and room values come from mLiveBean.
        val uid = mView?.getUserInfo()?.id
        val rid = mView?.getUserInfo()?.room_role
        val code = mLiveBean?.txtLiveInfo?.code
        val name = mView?.getUserInfo()?.nickname
        val room_id = mLiveBean?.txtLiveInfo?.room_id
        // The signed path needs a user with a non-empty level whose isLogin is not false. A null
        // user fails the level test, so it goes to the comment path.
        if (mView?.getUserInfo()?.isLogin != false && mView?.getUserInfo()?.level?.takeIf { !it.isNullOrEmpty() } != null) {
            // The label chosen here prefixes the default success and failure toasts, depending on
            // whether this is a reply to a comment.
            val type = if (comment_id.isNullOrEmpty()) "发言" else "回复"
            val params = CommonInterceptor.getParams()
            params.addProperty("room_id", room_id)
            // When audio is present, text and image are left out and only the mp3 value is sent.
            if (audio.isNullOrEmpty()) {
                params.addProperty("text", txt?.trim())
                params.addProperty("img", img)
            } else {
                params.addProperty("mp3", audio)
            }
            params.addProperty("comment_id", comment_id)
            params.addProperty("uid", uid)
            params.addProperty("code", code)
            // The whole parameter object is serialized to JSON, signed into a JWT with
            // JwtUtils.jwtKey, and sent as the multipart field "content".
            val token = JwtUtils.createJWT(JwtUtils.jwtKey, Gson().toJson(params))
            val content = MultipartBody.Part.createFormData("content", token)
            val subscribe = DataRepository.get().sendSpeak(content).compose(SchedulerTransformer())
                    .subscribe({
                        // 0代表发言成功
                        val error = it.get("error").asInt
                        val msg = it.get("msg").asString
                        // Text and image posts clear the input whatever the result. Audio posts
                        // keep the recording until a successful response calls recordReset.
                        if (audio.isNullOrEmpty()) {
                            if (!txt.isNullOrEmpty() || !img.isNullOrEmpty()) {
                                mView?.clearEditInfo()
                                mView?.hideBottomView()
                                mView?.clearReplyInfo()
                            }
                        }
                        if (error == 0) {
                            if (!msg.isNullOrEmpty() && msg.isNotEmpty()) {
                                // msg may hold a title and a detail separated by "||". For
                                // example, "Sent||Awaiting review" shows title "Sent" and detail
                                // "Awaiting review", while a message without the separator becomes
                                // the title alone.
                                val split = msg.split("||")
                                if (split.size >= 2) {
                                    ToastUtil.show2(mContext, split[0],split[1],false)
                                } else {
                                    ToastUtil.show2(mContext, split[0],null,false)
                                }
                            } else {
                                // An empty msg falls back to the label plus "成功" as the title.
                                ToastUtil.show2(mContext, type + "成功", msg,false)
                            }
                            if (!audio.isNullOrEmpty()) {
                                mView?.recordReset()
                            }
                        } else {
                            if (!msg.isNullOrEmpty() && msg.isNotEmpty()) {
                                val split = msg.split("||")
                                if (split.size >= 2) {
                                    ToastUtil.show2(mContext,split[0],split[1],true)
                                } else {
                                    ToastUtil.show2(mContext, split[0],null,true)
                                }
                            } else {
                                ToastUtil.show2(mContext,type + "失败", msg,true)
                            }
                        }
                    },{
                        // A network failure clears text and image input the same way a response
                        // does, then shows the failure toast.
                        if (audio.isNullOrEmpty()) {
                            if (!txt.isNullOrEmpty() || !img.isNullOrEmpty()) {
                                mView?.clearEditInfo()
                                mView?.hideBottomView()
                                mView?.clearReplyInfo()
                            }
                        }
                        ToastUtil.show2(mContext,type + "失败",null,true)
                    })
            mView?.addRetrofitDisposable(subscribe)
        } else {
            // 未登录或无等级时发送评论
            val subscribe = DataRepository.get().sendComment(room_id,rid,name,uid,txt?.trim(),code)
                    .compose(SchedulerTransformer())
                    .subscribe({
                        // 0代表发言成功
                        val error = it.get("error").asInt
                        val msg = it.get("msg").asString

                        // Success and failure toasts use the same "||" title and detail split as
                        // the signed path, marked with false for success and true for failure.
                        if (error == 0) {
                            if (!msg.isNullOrEmpty() && msg.isNotEmpty()) {
                                val split = msg.split("||")
                                if (split.size >= 2) {
                                    ToastUtil.show2(mContext,split[0], split[1],false)
                                } else {
                                    ToastUtil.show2(mContext, split[0],null,false)
                                }
                            } else {
                                ToastUtil.show2(mContext,"发言成功", null,false)
                            }
                        } else {
                            if (!msg.isNullOrEmpty() && msg.isNotEmpty()) {
                                val split = msg.split("||")
                                if (split.size >= 2) {
                                    ToastUtil.show2(mContext, split[0],split[1],true)
                                } else {
                                    ToastUtil.show2(mContext,split[0],null,true)
                                }
                            } else {
                                ToastUtil.show2(mContext,"发言失败", null,true)
                            }
                        }
                        // Unlike the signed path, this path clears the input and hides the bottom
                        // view after every response and after failures.
                        mView?.clearEditInfo()
                        mView?.hideBottomView()
                    }){
                        ToastUtil.show2(mContext,"发言失败",null,true)
                        mView?.clearEditInfo()
                        mView?.hideBottomView()
                    }
            mView?.addRetrofitDisposable(subscribe)
        }
    }

    /**
     * Public entry point for sending. It forwards all four values to reply.
     */
    fun speak(txt: String?, audio: String?, img: String?, comment_id: String?) {
        reply(txt, audio, img, comment_id)
    }

    /**
     * Only the first picked Uri is used, and an empty list returns. Glide decodes it to a Bitmap
     * and passes the result to the compressing overload.
     */
    fun setUpdateImg(pictureUris: List<Uri>) {
        if (pictureUris.isEmpty()) {
            return
        }
        val uri = pictureUris[0]
        GlideApp.with(mContext)
                .asBitmap()
                .load(uri)
                .error(R.drawable.umeng_socialize_delete)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                        setUpdateImg(uri, resource)
                    }
                })
    }

    // 压缩图片
    fun setUpdateImg(uri: Uri, resource: Bitmap) {
        // The outer catch absorbs any failure, in which case the view never gets setUpdateImg.
        try {
            // The MD5 of the Uri string names the temporary file used to measure the image.
            val uriCache: String = ConvertUtils.md5(uri.toString())
            // 判断图片大小
            var size = 250
            // If saving fails, size keeps its default of 250, which leads to quality 75.
            try {
                val file: File = BitmapUtils.saveBitmap(mContext, uriCache, resource)
                // Size is in thousands of bytes, truncated. For example, 180500 bytes gives 180,
                // which gives quality 80.
                size = (file.length() / 1000).toInt()
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //CompressFormat 设置解析图像的格式
            //参数二为设置保存的图像质量，100代表图片的最高质量，数值越小，质量越差
            //参数三为流对象，存放压缩过后的数据
            // 根据图片大小作出不同处理
            val baos= ByteArrayOutputStream()
            var degree = 100
            // Up to 100 keeps quality 100, each band above lowers it, and anything over 400 gets
            // 50.
            if (size > 100) {
                degree = when (size) {
                    in 101..150 -> 90
                    in 151..200 -> 80
                    in 201..250 -> 75
                    in 251..300 -> 65
                    in 301..350 -> 60
                    in 350..400 -> 55
                    else -> 50
                }
            }
            // Only the JPEG bytes in baos are compressed, and resource itself is not changed.
            resource.compress(Bitmap.CompressFormat.JPEG, degree, baos)
            Log.e("图片信息", "压缩：$degree  压缩后图片大小: ${BitmapUtils.getBitmapSize(resource)}")
            val bytes: ByteArray = baos.toByteArray()
            // The view gets the original Bitmap plus the compressed JPEG as base64.
            mView?.setUpdateImg(resource, BitmapUtils.bytesToBase64(bytes))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 判断动态权限
     */
    fun isHaveCameraPermission(): Boolean {
        // True only when both camera and external storage write are granted.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 申请权限
     */
    fun requestCameraPermission() {
        // Asks only for the permissions not yet granted, with request code 1001. Below API 23
        // nothing is requested.
        var permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val mPermissionList = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val size = permissions.size
            for (i in 0 until size) {
                if (ContextCompat.checkSelfPermission(mContext,permissions[i])!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i])
                }
            }
            if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                //请求权限方法
                val requestPermissions = mPermissionList.toTypedArray() //将List转为数组
                // mContext must be an Activity, or the cast throws.
                ActivityCompat.requestPermissions(mContext as Activity, requestPermissions,1001)
            }
        }
    }

    // 高版本修复
    fun fixedPhotoError() {
        val builder = StrictMode.VmPolicy.Builder()
        // Installs a policy built with no detections, which replaces the current VM policy,
        // including any file Uri exposure check set before.
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }


    /**
     * Inner class, so its callbacks can reach the presenter's mView, sendData and mChatSocket.
     */
    inner class WebSocketChatClient(serverUri: URI, protocolDraft: Draft, httpHeaders: Map<String, String>?, connectTimeout: Int) : WebSocketClient(serverUri, protocolDraft, httpHeaders, connectTimeout) {

        /**
         * Sends the handshake payload from getSocketInfo through mChatSocket, which is this client
         * while it is the current one.
         */
        override fun onOpen(handshakedata: ServerHandshake) {
            if (mChatSocket != null) {
                mChatSocket?.send(sendData)
            }
            Logger.e("open")
        }

        /**
         * Only logs. Nothing reconnects automatically, so callers use reconnect().
         */
        override fun onClose(code: Int, reason: String, remote: Boolean) {
            Logger.e("onClose")
        }

        /**
         * The payload is handed to mView.postDelayed with zero delay, so parsing and dispatch run
         * as work posted to the view rather than inside this socket callback.
         */
        override fun onMessage(payload: String) {
            mView?.postDelayed({
                try {
                    // Empty frames are ignored.
                    if (TextUtils.isEmpty(payload)) {
                        return@postDelayed
                    }
                    // cmd selects the kind of item and type selects the action. For example,
                    // {"cmd":"comment","type":"del","id":"7"} calls delComment("7").
                    val jsonObject = JSON.parseObject(payload)
                    val type = jsonObject.getString("type")
                    val cmd = jsonObject.getString("cmd")
                    when (cmd) {
                        "comment" -> {
                            // Any comment type other than "del" is parsed as a full TxtMessageBean
                            // and added.
                            when (type) {
                                // 删除评论
                                "del" ->{
                                    val id = jsonObject.getString("id")
                                    mView?.getTxtLiveMsgChangePresenter()?.delComment(id)
                                }
                                else -> {
                                    val comment: TxtMessageBean = JSON.parseObject(payload, TxtMessageBean::class.java)
                                    mView?.getTxtLiveMsgChangePresenter()?.addComment(comment)
                                }
                            }
                        }
                        "speak" -> {
                            // Speak types other than add, del and edit are ignored.
                            when (type) {
                                "add" -> {
                                    val txtInteractiveBean = JSON.parseObject(payload, TxtInteractiveBean::class.java)
                                    // If the new speak's comment belongs to the current user's id,
                                    // getNewMsg runs first. addSpeak runs either way.
                                    if(txtInteractiveBean?.comment != null && txtInteractiveBean.comment.member_id == this@TextLivePresenter.mView?.getUserInfo()?.id){
                                        this@TextLivePresenter.mView?.getTxtLiveMsgChangePresenter()?.getNewMsg(txtInteractiveBean)
                                    }
                                    mView?.getTxtLiveMsgChangePresenter()?.addSpeak(txtInteractiveBean)
                                }
                                // 删除的speak
                                "del" -> {
                                    val id = jsonObject.getString("id")
                                    mView?.getTxtLiveMsgChangePresenter()?.delSpeak(id)
                                }
                                // 编辑的speak
                                "edit" -> {
                                    val txtInteractiveBean = JSON.parseObject(payload, TxtInteractiveBean::class.java)
                                    mView?.getTxtLiveMsgChangePresenter()?.editSpeak(txtInteractiveBean)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse or dispatch errors are printed and swallowed, so one malformed message
                    // does not stop later ones.
                    e.printStackTrace()
                }
            }, 0)
        }

        /**
         * Only logs. Errors do not clear mChatSocket or notify the view.
         */
        override fun onError(ex: Exception) {
            Logger.e("onError ")
        }
    }

}
