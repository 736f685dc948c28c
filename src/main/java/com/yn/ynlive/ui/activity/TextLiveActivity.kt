/*
 * Runs one text live room screen. onCreate reads the room's LiveBean as JSON from the "data"
 * intent extra, gives it to TextLivePresenter, gets the current user from it, and then sets up the
 * header, the tab menu, the emoji panel and the audio recorder. Input-panel work is passed to
 * TxtSoftKeyboardPresenter, which receives this activity on each call: keyboard, emoji, management
 * menus and reply state. The three TxtItemFragment tabs are built only when first selected and are
 * switched by hiding and showing them in one container. Login changes come back through
 * changeLoginStatus, which joins the room again and switches the menus. onDestroy undoes the
 * MediaService binding and the EventBus registration made in onCreate.
 */
package com.yn.ynlive.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.IBinder
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.OnClick

import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.mvp.presenter.TextLivePresenter
import com.yn.ynlive.mvp.presenter.TxtLiveMsgChangePresenter
import com.yn.ynlive.mvp.presenter.TxtSoftKeyboardPresenter
import com.yn.ynlive.mvp.view.IEmojiView
import com.yn.ynlive.mvp.view.ITextLiveView
import com.yn.ynlive.mvp.viewmodel.EmoJeBean
import com.yn.ynlive.mvp.viewmodel.EmoJeBeanNav
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.mvp.viewmodel.TxtLiveUserBean
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import com.yn.ynlive.ui.fragment.TxtItemFragment
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.EmojiUtils
import com.yn.ynlive.util.MediaService
import com.yn.ynlive.util.PopupUtil
import com.yn.ynlive.util.SoftKeyBoardListener
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.AudioSendView
import com.yn.ynlive.widget.RecordListener
import com.yn.ynlive.widget.RoundImageView
import com.yn.ynlive.widget.ToastUtil
import com.yn.ynlive.widget.emoje.EmoticonEditText
import com.yn.ynlive.widget.emoje.EmoticonLinearLayout
import com.yn.ynlive.widget.emoje.EmoticonViewPager
import com.yn.ynlive.widget.tab.SegmentTabLayout
import com.yn.ynlive.widget.tab.listener.OnTabSelectListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.valuesfeng.picker.utils.PicturePickerUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the view callbacks used by the presenters, plus the keyboard, emoji-click, tab-select
 * and record listeners, so each of those components calls back into this activity directly.
 */
class TextLiveActivity : BaseActivity<TextLivePresenter>(), ITextLiveView,
    SoftKeyBoardListener.OnSoftKeyBoardChangeListener,EmoticonLinearLayout.OnItemClick,IEmojiView,OnTabSelectListener,RecordListener {

    /**
     * Taken from the record ImageView's drawable the first time startRecord runs and reused after
     * that; while it is still null, stopRecord only hides the view.
     */
    private var recordAnim: AnimationDrawable? = null
    /**
     * Built once by the first login() call and then kept, so its listeners and config are set only
     * once; closeLoginView dismisses it.
     */
    private var loginPop: PopupUtil? = null
    /**
     * Screen height in pixels, read once in onCreate before the layout is inflated; it stays 0
     * until then.
     */
    var heightPixels: Int = 0
    /**
     * Set by a CLOSE_TXT_NOTICE event and put into the "notice" argument only of fragments created
     * after that, because fragments already built keep the bundle they were given.
     */
    private var isCloseNotice: Boolean = false
    /**
     * 直播间信息
     */
    var liveBean: LiveBean? = null

    /**
     * User obtained from the presenter for liveBean, and replaced by changeLoginStatus; its
     * isLogin decides between the login popup and the account screen.
     */
    var liveUser: TxtLiveUserBean? = null

    var isShowEmoji: Boolean = false
    /**
     * These four are found in onCreate after setContentView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vEmoJeLinearLayout: EmoticonLinearLayout
    lateinit var vEmoticonEdit: EmoticonEditText
    lateinit var vEmoticonPage: EmoticonViewPager
    lateinit var vEmojiRootView: View
    /**
     * Base64 of the image to attach to the next message. An empty value means no image, so the
     * upload button opens the picker; a non-empty value makes the same button remove the image.
     */
    var updateBase64: String? = ""
    /**
     * 回复对象的评论 id
     */
    var commentId = ""
    /**
     * Set only in onServiceConnected, so it is null until the MediaService binding completes;
     * callers of mediaBinder must handle null.
     */
    private var mMyBinder: MediaService.MyBinder? = null

    val mediaBinder get() = this.mMyBinder

    var isSelectImg: Boolean = false

    /**
     * Set once the online-count banner is closed; nothing in this class resets it.
     */
    var isCloseNum: Boolean = false

    /**
     * The order matters here: setContentView must come before the findViewById and lateinit
     * assignments, the two presenters must exist before any callback that uses them, and liveBean
     * must be parsed before setLiveBean, getUserInfo and joinLive read it.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * 保持屏幕常亮
         */
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Resize mode shrinks the window when the soft keyboard opens, instead of panning it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        heightPixels = SystemUtil.getScreenDisplay(this).heightPixels
        setContentView(com.yn.ynlive.R.layout.activity_text_live)

        vEmoJeLinearLayout = findViewById(com.yn.ynlive.R.id.layout_txt_emoticon_layout)
        vEmoticonEdit = findViewById(com.yn.ynlive.R.id.layout_txt_tv_input)
        vEmoticonPage = findViewById(com.yn.ynlive.R.id.layout_txt_emoticon_page)
        vEmojiRootView = findViewById(com.yn.ynlive.R.id.layout_txt_emoje)

        // The emoji layout gets this activity as its content and as its OnItemClick handler.
        vEmoJeLinearLayout.setViewContent(this)
        vEmoJeLinearLayout.setOnItemClick(this)

        // Created here, so getTxtLiveMsgChangePresenter returns non-null from this point on.
        msgPresenter = TxtLiveMsgChangePresenter(this)
        softKeyboardPresenter = TxtSoftKeyboardPresenter()

        (findViewById<AudioSendView>(com.yn.ynlive.R.id.layout_txt_audio_view))?.setRecordListener(this)

        /**
         * 获取直播间信息
         */
        try {
            // Each !! turns a missing extra or a null parse result into an exception, which
            // reaches the catch below together with malformed JSON.
            val data = intent.getStringExtra("data")!!
            liveBean = Gson().fromJson(data, LiveBean::class.java)!!

            mPresenter?.setLiveBean(liveBean)

            // Passes the room code and its emoji version; either one is null when txtLiveInfo is
            // absent.
            EmojiUtils.getInstance()?.checkEmojiVersion(this, liveBean?.txtLiveInfo?.code, liveBean?.txtLiveInfo?.app_phiz_version)

            /**
             * 获取用户信息
             */
            liveUser = mPresenter?.getUserInfo(liveBean)

            /**
             * 标题信息获取
             */
            findViewById<TextView>(com.yn.ynlive.R.id.text_live_num).text=""+(liveBean?.txtLiveInfo?.online_num?:"0")+"人在线"
            // Title and logo both come from txtLiveInfo; the title is overwritten again after
            // changeLoginStatus below.
            findViewById<TextView>(com.yn.ynlive.R.id.action_title).text = liveBean?.txtLiveInfo?.name
            GlideApp.with(this).load(liveBean?.txtLiveInfo?.logo).into(findViewById<ImageView>(com.yn.ynlive.R.id.action_title_ico))
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(this, "直播室信息错误")
            finish()
        }

        // changeLoginStatus calls joinLive itself, so joinLive runs here and again near the end of
        // setup.
        changeLoginStatus(liveUser)

        // Replaces the room name set from txtLiveInfo above with a fixed title.
        findViewById<TextView>(com.yn.ynlive.R.id.action_title)?.text = "108直播"

        // Captured by the listener below, so only the first focus on the input hides the emoji
        // panel; later focus changes do nothing.
        var isFirstFocus = true
        findViewById<EmoticonEditText>(com.yn.ynlive.R.id.layout_txt_tv_input).onFocusChangeListener= object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus&&isFirstFocus){
                    isFirstFocus=false
                    softKeyboardPresenter?.hideEmojiView(this@TextLiveActivity)
                }

            }

        }

        /**
         * 初始化互动，消息，问答 -- 切换菜单
         */
        findViewById<SegmentTabLayout>(com.yn.ynlive.R.id.text_live_menu).setTabData(resources.getStringArray(com.yn.ynlive.R.array.txt_live))
        // The handler is also called directly right after, so the first tab is built and shown at
        // startup.
        findViewById<SegmentTabLayout>(com.yn.ynlive.R.id.text_live_menu).setOnTabSelectListener(this)
        onTabSelect(0)


        /**
         * 读取表情文件，组合成表情分类布局
         */
        mPresenter?.processLocalEmoJe()

        /**
         * 请求表情包，快捷方式表情包
         */
        mPresenter?.requestEmoJeNavigation()

        mPresenter?.joinLive(liveBean,liveUser)

        // Shows the current length against 200; for example, 37 characters shows "37/200". A null
        // text counts as 0. The count is only displayed here, not enforced.
        findViewById<EmoticonEditText>(com.yn.ynlive.R.id.layout_txt_tv_input)?.setOnTextChangedListener(object : EmoticonEditText.OnTextChangedListener {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val length = text?.length ?: 0
                findViewById<TextView>(com.yn.ynlive.R.id.layout_txt_tv_input_num)?.text = length.toString() + "/" + "200"
            }

        })


        mPresenter?.fixedPhotoError()

        // Keyboard show and hide events arrive in keyBoardShow and keyBoardHide, which pass the
        // height on to softKeyboardPresenter.
        SoftKeyBoardListener.setListener(this, this);

        // An exception thrown by EventBus during registration is only printed, so onCreate still
        // finishes.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // BIND_AUTO_CREATE creates MediaService if it is not running; the boolean result is only
        // logged, and the binder arrives later in onServiceConnected.
        Log.i("audio","" + bindService(Intent(this, MediaService::class.java), mServiceConnection, Context.BIND_AUTO_CREATE))
    }
    /**
     * Stores the binder cast to MediaService.MyBinder; a binder of another type would throw
     * ClassCastException. The disconnect and binding-died callbacks leave mMyBinder unchanged.
     */
    var mServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mMyBinder = service as MediaService.MyBinder
        }
        override fun onServiceDisconnected(name: ComponentName?) {

        }
        override fun onBindingDied(name: ComponentName?) {

        }
    }
    /**
     * Both are created in onCreate, and every call through them is null-safe.
     */
    private var msgPresenter:TxtLiveMsgChangePresenter?= null
    private var softKeyboardPresenter:TxtSoftKeyboardPresenter?=null
    /**
     * Butter Knife sends every listed id to onClick; an id does something only if it is listed
     * here and also handled by a branch of the when below.
     */
    @OnClick(R.id.layout_txt_bg, R.id.layout_txt_tv, R.id.layout_txt_close, R.id.layout_txt_input, R.id.layout_txt_gl_zl, R.id.layout_txt_emoji_btn, R.id.layout_txt_send,
        R.id.layout_txt_emoji_btn_dlt, R.id.layout_txt_gl_kb, R.id.layout_txt_user_emoji_btn, R.id.layout_txt_gl_fy, R.id.layout_txt_update, R.id.layout_txt_update_del, R.id.layout_txt_user_gl,
        R.id.layout_txt_gl, R.id.layout_txt_gl2, R.id.layout_txt_user_img, R.id.layout_txt_user_name, R.id.action_back,R.id.text_live_close,R.id.audio_retry)
    fun onClick(view: View) {
        when (view.id) {
            com.yn.ynlive.R.id.layout_txt_bg -> {//背景点击
                softKeyboardPresenter?.bgClicked(this)
            }
            com.yn.ynlive.R.id.layout_txt_tv -> {//发布点击
                softKeyboardPresenter?.inputClicked(this)
            }
            com.yn.ynlive.R.id.layout_txt_close -> {//关闭按钮
                softKeyboardPresenter?.hideEmojiView(this)
            }
            com.yn.ynlive.R.id.layout_txt_input -> {
                softKeyboardPresenter?.audioClicked(this)
            }
            com.yn.ynlive.R.id.text_live_close -> {//关闭在线人数提示
                isCloseNum=true
                findViewById<TextView>(com.yn.ynlive.R.id.text_live_num)?.visibility=View.GONE
            }
            // Opens the web screen with the room's kefu url; a null url is still put into the
            // extra.
            com.yn.ynlive.R.id.layout_txt_gl_zl -> {

                val intent =  Intent( this, TxtWebActivityActivity::class.java)
                intent.putExtra("url",liveBean?.txtLiveInfo?.kefu)
                startActivity(intent)

            }
            com.yn.ynlive.R.id.layout_txt_emoji_btn -> {//点击表情按钮
                softKeyboardPresenter?.emojiClicked(this)
            }
            com.yn.ynlive.R.id.layout_txt_send -> {
                sendSpeak()
            }
            com.yn.ynlive.R.id.layout_txt_emoji_btn_dlt -> {
                softKeyboardPresenter?.manageClicked(this)
            }
            com.yn.ynlive.R.id.layout_txt_gl_kb -> {//课表

                val intent =  Intent( this, TxtWebActivityActivity::class.java)

                intent.putExtra("url",liveBean?.txtLiveInfo?.course_url)
                startActivity(intent)
            }
            com.yn.ynlive.R.id.layout_txt_user_emoji_btn -> {//点击表情按钮
                softKeyboardPresenter?.userEmojiClicked(this)
            }
            // The speak screen gets the room code, the room id, the user id, and the whole
            // txtLiveInfo serialised as JSON.
            com.yn.ynlive.R.id.layout_txt_gl_fy -> {//发言
                val intent =  Intent( this, TxtSpeakActivity::class.java)
                intent.putExtra("code",liveBean?.txtLiveInfo?.code)
                intent.putExtra("room_id",liveBean?.txtLiveInfo?.room_id)
                intent.putExtra("uid",liveUser?.id)
                intent.putExtra("roomInfo",Gson().toJson(liveBean?.txtLiveInfo))
                startActivity(intent)
            }
            com.yn.ynlive.R.id.layout_txt_update -> {//图片更新
                // With no image attached, the keyboard is closed first; the picker opens if camera
                // permission is held, otherwise permission is requested. With an image attached,
                // this tap removes it and restores the placeholder icon.
                if(updateBase64.isNullOrEmpty()){
                    if (mPresenter?.isHaveCameraPermission() == true) {
                        SystemUtil.closeKeyboard(findViewById<EmoticonEditText>(com.yn.ynlive.R.id.layout_txt_tv_input),this)
                        mPresenter?.showPictureStorage()
                        isSelectImg=true
                    } else {
                        SystemUtil.closeKeyboard(findViewById<EmoticonEditText>(com.yn.ynlive.R.id.layout_txt_tv_input),this)
                        mPresenter?.requestCameraPermission()
                    }
                }else{
                    updateBase64 = ""
                    findViewById<ImageView>(com.yn.ynlive.R.id.layout_txt_update)?.setImageResource(com.yn.ynlive.R.mipmap.icon_txt_update)
                    findViewById<ImageView>(com.yn.ynlive.R.id.layout_txt_update_del)?.visibility = View.GONE
                }

            }
            com.yn.ynlive.R.id.layout_txt_user_gl -> {
                softKeyboardPresenter?.showManage2View(this)
            }
            // Hides both menus before the presenter rebuilds the edit view.
            com.yn.ynlive.R.id.layout_txt_gl -> {//退出管理模式
                findViewById<ConstraintLayout>(com.yn.ynlive.R.id.layout_txt_menu2)?.visibility = View.GONE
                findViewById<ConstraintLayout>(com.yn.ynlive.R.id.layout_txt_menu)?.visibility = View.GONE
                softKeyboardPresenter?.initTxtEditView(this)
            }
            com.yn.ynlive.R.id.layout_txt_gl2 -> {
                softKeyboardPresenter?.hideManage2View(this)
            }
            // A logged-out user gets the login popup. A logged-in user opens the account screen
            // with request code 1111, and its result is handled in onActivityResult.
            com.yn.ynlive.R.id.layout_txt_user_img, com.yn.ynlive.R.id.layout_txt_user_name -> {//登录
                if(liveUser?.isLogin!=true){
                    login();
                }else{
                    val intent =  Intent( this, TxtAccountInfoActivity::class.java)
                    intent.putExtra("uid",liveUser?.id)
                    intent.putExtra("code",liveBean?.txtLiveInfo?.code)
                    intent.putExtra("key",liveBean?.txtLiveInfo?.key)
                    startActivityForResult(intent, 1111)
                }
            }
            com.yn.ynlive.R.id.action_back -> {
                onBackPressed()
            }
            // Asks for confirmation before discarding the recording; only the confirm button has a
            // listener, and it calls recordReset.
            com.yn.ynlive.R.id.audio_retry -> {
                softKeyboardPresenter?.showRecordStopDialog(this, "您确定舍弃该语音重新录制吗？", DialogInterface.OnClickListener { dialog, which ->
                    recordReset()
                }, null)
            }
        }
    }

    fun reply(bean: TxtMessageBean?){
        softKeyboardPresenter?.reply(this,bean)
    }

    /**
     * Collects one message: the input text, the recorded file from the audio view, the attached
     * image as base64, and the reply target commentId. The audio view lookup here is not
     * null-safe, so that view must be in the layout.
     */
    fun sendSpeak() {
        mPresenter?.speak(findViewById<EmoticonEditText>(com.yn.ynlive.R.id.layout_txt_tv_input)?.text?.toString(),findViewById<AudioSendView>(com.yn.ynlive.R.id.layout_txt_audio_view).recordPresenter?.getRecordFile(),updateBase64,commentId)
    }

    override fun clearEditInfo(){
        softKeyboardPresenter?.clearEditInfo(this)
    }

    /**
     * Acts only when a reply target is set, so repeated calls leave the input UI alone.
     */
    override fun clearReplyInfo() {
        if (commentId.isNotEmpty()) {
            commentId = ""
            softKeyboardPresenter?.clearReplyInfo(this)
        }
    }

    /**
     * The isShowing check below stops a second tap from showing the popup again; the !! cannot
     * fail here because loginPop is assigned in the first branch.
     */
    private fun login() {
        if (loginPop == null) {
            loginPop = PopupUtil(this)

            val contentView = loginPop?.createPopupView(com.yn.ynlive.R.layout.layout_text_login)
            val edtAccount = contentView?.findViewById<EditText>(com.yn.ynlive.R.id.av_login_user)
            val edtPwd = contentView?.findViewById<EditText>(com.yn.ynlive.R.id.av_login_pass)
            val btnLogin = contentView?.findViewById<Button>(com.yn.ynlive.R.id.av_login_dl)
            val tvRegister = contentView?.findViewById<Button>(com.yn.ynlive.R.id.av_login_zc)
            //登录请求
            btnLogin?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The checks run in order, so only the first empty field shows an error. Login
                    // is requested only when both fields are non-empty, with trimmed values and
                    // the room code.
                    val userNameEmpty = edtAccount?.text.toString().length == 0
                    val userPwdEmpty = edtPwd?.text.toString().length == 0

                    when {
                        userNameEmpty -> edtAccount?.error = "不能为空"
                        userPwdEmpty -> edtPwd?.error = "不能为空"
                        else -> mPresenter?.requestLogin(liveBean?.txtLiveInfo?.code,edtAccount?.text.toString().trim(),edtPwd?.text.toString().trim())
                    }
                }

            })

            //注册
            tvRegister?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Registration opens the same kefu url as the layout_txt_gl_zl button, but in
                    // WebActivity.
                    val intent =  Intent( this@TextLiveActivity, WebActivity::class.java)
                    intent.putExtra("url",liveBean?.txtLiveInfo?.kefu)
                    startActivity(intent)
                }

            })

            // Full width, height fitted to its content, dismissable by an outside touch; alpha and
            // background colour are passed as PopupUtil settings.
            val config = PopupUtil.Config()
            config.outsideTouchable = true
            config.alpha = 0.5f
            config.bgColor = Color.TRANSPARENT
            config.animationStyle = com.yn.ynlive.R.style.PopupWindow_Style2
            config.width = ViewGroup.LayoutParams.MATCH_PARENT
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT
            loginPop?.setConfig(config)
            // Hides the chat background overlay whenever PopupUtil reports a dismiss.
            loginPop?.setOnDismissListener(object : PopupUtil.OnDismissListener {
                override fun onDismiss() {
                    findViewById<FrameLayout>(com.yn.ynlive.R.id.text_live_chat_bg)?.visibility=View.GONE
                }
            })
        }
        if (loginPop?.isShowing!!) {
            return
        }
        // Anchored to the header's user name view and placed at the bottom.
        loginPop?.showAtLocation(findViewById<TextView>(com.yn.ynlive.R.id.action_right_tv),Gravity.BOTTOM, 0, 0)
    }


    /**
     * 回调方法
     */
    override fun changeLoginStatus(userBean: TxtLiveUserBean?) {
        // Stores the new user and joins the room again with it, then chooses the menu. A logged-in
        // user with a non-empty level gets layout_txt_menu. A logged-in user with no level, and
        // any logged-out user, gets layout_txt_menu2 and the speak button, and the bottom view is
        // hidden. Example: isLogin true and level "" give menu2, as when logged out, but the
        // header shows the nickname and avatar.
        liveUser = userBean

        mPresenter?.joinLive(liveBean,liveUser)

        if (liveUser?.isLogin == true) {
            if(liveUser?.level.isNullOrEmpty()){
                findViewById<ConstraintLayout>(com.yn.ynlive.R.id.layout_txt_menu)?.visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(com.yn.ynlive.R.id.layout_txt_menu2)?.visibility = View.VISIBLE
                findViewById<TextView>(com.yn.ynlive.R.id.layout_txt_gl_fy)?.visibility = View.VISIBLE
                hideBottomView()
            }else{
                findViewById<ConstraintLayout>(com.yn.ynlive.R.id.layout_txt_menu)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(com.yn.ynlive.R.id.layout_txt_menu2)?.visibility = View.GONE
                findViewById<TextView>(com.yn.ynlive.R.id.layout_txt_gl_fy)?.visibility = View.GONE
            }
            findViewById<TextView>(com.yn.ynlive.R.id.action_right_tv)?.text = liveUser?.nickname

            //头像
            GlideApp.with(this).load(liveUser?.avatar).error(R.mipmap.icon_txt_user_def).placeholder(R.mipmap.icon_txt_user_def).into(findViewById<RoundImageView>(com.yn.ynlive.R.id.action_right_iv))
        } else {
            findViewById<TextView>(com.yn.ynlive.R.id.action_right_tv)?.text = "登录"
            findViewById<RoundImageView>(com.yn.ynlive.R.id.action_right_iv)?.setImageResource(R.mipmap.icon_txt_user_def)

            findViewById<ConstraintLayout>(com.yn.ynlive.R.id.layout_txt_menu)?.visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(com.yn.ynlive.R.id.layout_txt_menu2)?.visibility = View.VISIBLE
            findViewById<TextView>(com.yn.ynlive.R.id.layout_txt_gl_fy)?.visibility = View.VISIBLE

            hideBottomView()

        }
        // Runs for every state change: it clears the input and asks the message tab, if it exists,
        // to refresh its user info.
        clearEditInfo()
        fragmentMessage?.changeUserInfo()
    }


    override fun hideBottomView() {
        softKeyboardPresenter?.hideBottomView(this)
    }

    /**
     * Stops and resets the recorder view; unlike recordReset, it does not call clearRecord.
     */
    fun resetAudioStatus() {
        findViewById<AudioSendView>(com.yn.ynlive.R.id.layout_txt_audio_view)?.stopRecord()
        findViewById<AudioSendView>(com.yn.ynlive.R.id.layout_txt_audio_view)?.reset()
    }

    /**
     * 表情EmoJeLinearLayout第一级, 点击第一级元素后产生的行为
     */
    override fun fillEmoJeList(position: Int, mGroupName: String) {

        // Queries the local emoji table for this group and handles the result on the main thread.
        // A non-empty cached list is shown directly unless EmojiUtils reports an update for this
        // code, in which case requestEmoJeList runs. An empty result or a query error also goes to
        // requestEmoJeList.
        val emoJeDao = AppDataBaseHelper.getInstance(this).emoJeDao
        // Falls back to "--" when the room has no code, so the query key is never null.
        val accountCode = liveBean?.txtLiveInfo?.code?:"--"
        emoJeDao.findGroup(accountCode,mGroupName).observeOn(AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<List<EmoJeBean>> { t ->
                if (t.isNotEmpty()) {
                    /**
                     * 表情已添加，检查版本更新
                     */
                    if (EmojiUtils.getInstance()?.isUpdate(accountCode) == true) {
                        //表情有更新，直接处理
                        mPresenter?.requestEmoJeList(position, mGroupName, emoJeDao)
                    } else {
                        mPresenter?.processChildViewPage(position, mGroupName, t)
                    }
                } else {
                    mPresenter?.requestEmoJeList(position, mGroupName, emoJeDao)
                }
            }, io.reactivex.functions.Consumer<Throwable> { t ->
                mPresenter?.requestEmoJeList(position, mGroupName, emoJeDao)
            })
    }

    /**
     * First stops audio in the interactive and Q&A tabs, then builds the fragment for this
     * position on first use, with its type and the current notice flag. A position outside 0..2
     * leaves fragment null, and the !! below throws.
     */
    override fun onTabSelect(position: Int) {
        var fragment: TxtItemFragment? = null
        stopAudio(true)
        when (position) {
            0 -> if (fragmentInteractive == null) {
                fragmentInteractive = TxtItemFragment()
                val bundle = Bundle()
                bundle.putInt("type", position)
                bundle.putBoolean("notice", isCloseNotice)
                fragmentInteractive!!.arguments = bundle
            }
            1 -> if (fragmentMessage == null) {
                fragmentMessage = TxtItemFragment()
                val bundle = Bundle()
                bundle.putInt("type", position)
                bundle.putBoolean("notice", isCloseNotice)
                fragmentMessage!!.arguments = bundle
            }
            2 -> if (fragmentQA == null) {
                fragmentQA = TxtItemFragment()
                val bundle = Bundle()
                bundle.putInt("type", position)
                bundle.putBoolean("notice", isCloseNotice)
                fragmentQA!!.arguments = bundle
            }
        }
        when (position) {
            0 -> fragment = fragmentInteractive
            1 -> fragment = fragmentMessage
            2 -> fragment = fragmentQA
        }

        // Records the shown fragment so that the next switch can hide it.
        replaceFragment(fragment!!)
        this.mLastShowFragment = fragment
    }
    var fragmentInteractive: TxtItemFragment? = null //互动
    var fragmentMessage: TxtItemFragment? = null //消息
    var fragmentQA: TxtItemFragment? = null //问答
    private var mLastShowFragment: TxtItemFragment? = null // 最后一次显示的 Fragment
    override fun onTabReselect(position: Int) {

    }

    /**
     * Only the interactive and Q&A fragments are asked to stop; the message tab is not called
     * here.
     */
    fun stopAudio(isReset:Boolean = false){
        fragmentInteractive?.stopAudio(isReset)
        fragmentQA?.stopAudio(isReset)
    }
    /**
     * Hides and shows fragments instead of replacing them, so each added tab keeps its views and
     * state. Selecting the current tab again hides and shows the same fragment in one transaction.
     * commitAllowingStateLoss lets this run after state is saved, but the change can be lost if
     * the activity is restored.
     */
    private fun replaceFragment(toFragment: TxtItemFragment) {
        val fm = this.supportFragmentManager
        val ft = fm.beginTransaction()
        // 隐藏原来的 fragment
        if (mLastShowFragment != null && ft != null) {
            ft.hide(mLastShowFragment!!)
        }
        if (toFragment.isAdded) {
            ft.show(toFragment)
        } else ft.add(com.yn.ynlive.R.id.text_live_content, toFragment)
        ft.commitAllowingStateLoss()
    }

    /**
     * Emoji picks and deletes from the panel are passed on to the edit text.
     */
    override fun itemEmoJeClick(emoJeBean: EmoJeBean?) {
        vEmoticonEdit.itemEmoJeClick(emoJeBean)
    }

    override fun deleteEmoJeClick() {
        vEmoticonEdit.deleteEmoJeClick()
    }

    override fun addEmoJePage(nav: EmoJeBeanNav, mEmoJeBeanList: List<EmoJeBean>) {
        vEmoticonPage.addEmoJePage(nav,mEmoJeBeanList)
    }

    override fun setEmojiNavData(mEmoJeBeanNavList: List<EmoJeBeanNav>) {
        vEmoJeLinearLayout.setNavigationData(mEmoJeBeanNavList)
    }

    override fun getTxtLiveMsgChangePresenter(): TxtLiveMsgChangePresenter? {
        return msgPresenter
    }

    /**
     * Keyboard heights from SoftKeyBoardListener go straight to the panel presenter.
     */
    override fun keyBoardShow(height: Int) {
        softKeyboardPresenter?.keyBoardShow(this,height)
    }

    override fun keyBoardHide(height: Int) {
        softKeyboardPresenter?.keyBoardHide(this,height)
    }

    override fun getUserInfo(): TxtLiveUserBean? {
        return liveUser
    }

    /**
     * The view's drawable is cast to AnimationDrawable, so the record ImageView must hold one, or
     * the cast throws.
     */
    override fun startRecord() {
        findViewById<ImageView>(com.yn.ynlive.R.id.text_live_record_anim)?.visibility=View.VISIBLE
        if (recordAnim == null) {
            recordAnim = findViewById<ImageView>(com.yn.ynlive.R.id.text_live_record_anim)?.drawable as AnimationDrawable
        }
        recordAnim?.start()
    }

    override fun stopRecord() {
        findViewById<ImageView>(com.yn.ynlive.R.id.text_live_record_anim)?.visibility=View.GONE
        recordAnim?.stop()
    }
    /**
     * 回调方法
     */

    override fun closeLoginView() {
        loginPop?.dismiss()
    }

    /**
     * For request 1000, the input panel is reopened 200 ms later if it is hidden, whatever the
     * result. A successful 1000 also passes the images read by PicturePickerUtils to the
     * presenter. Request 1111 with RESULT_OK applies the user JSON returned by the account screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==1000){
            postDelayed({
                if( findViewById<ConstraintLayout>(com.yn.ynlive.R.id.layout_txt_tv_view)?.visibility==View.GONE){
                    findViewById<TextView>(com.yn.ynlive.R.id.layout_txt_tv)?.performClick()
                }
            },200)
        }
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val mList = PicturePickerUtils.obtainResult(data)
            mPresenter?.setUpdateImg(mList)
        }else if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // A missing extra or a null parse throws here.
            val json = data?.getStringExtra("data")!!
            val userBean = Gson().fromJson(json, TxtLiveUserBean::class.java)!!
            changeLoginStatus(userBean)
        }

    }

    /**
     * Shows the bitmap on the upload button and reveals the delete badge; a null base64 is stored
     * as empty, which the upload button treats as no image.
     */
    override fun setUpdateImg(bitmap:Bitmap,imageBase64:String?){
        findViewById<ImageView>(com.yn.ynlive.R.id.layout_txt_update)?.setImageBitmap(bitmap)
        findViewById<ImageView>(com.yn.ynlive.R.id.layout_txt_update_del)?.visibility = View.VISIBLE
        this.updateBase64 = imageBase64?:""
    }
    /**
     * Stops playback through the binder if one is connected and unbinds. It then releases the
     * recorder, the presenter and the EventBus registration before calling super.
     */
    override fun onDestroy() {
        mediaBinder?.stopPlay(this)
        unbindService(mServiceConnection)
        (findViewById<AudioSendView>(com.yn.ynlive.R.id.layout_txt_audio_view))?.release()
        mPresenter?.onDestroy()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Stops the recorder, discards the recorded file and resets the view; the retry dialog calls
     * this.
     */
    override fun recordReset() {
        findViewById<AudioSendView>(com.yn.ynlive.R.id.layout_txt_audio_view)?.stopRecord()
        (findViewById<AudioSendView>(com.yn.ynlive.R.id.layout_txt_audio_view))?.clearRecord()
        (findViewById<AudioSendView>(com.yn.ynlive.R.id.layout_txt_audio_view))?.reset()
    }
    var mediaServiceIntent:Intent ?= null

    /**
     * Codes other than the two handled below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: EventBusBean) {
        when(bean.code){
            EventBusBean.CLOSE_TXT_NOTICE->{
                // Affects only tabs created after this event.
                isCloseNotice=true
            }
            EventBusBean.EMOJI_UPDATE->{
               // This runs on the main thread per @Subscribe. EMOJI_UPDATE reloads the local emoji and
               // redraws every created list so they pick up the new emoji images.
               synchronized(this@TextLiveActivity){
                   mPresenter?.processLocalEmoJe()
                   fragmentInteractive?.interactiveAdapter?.notifyDataSetChanged()
                   fragmentMessage?.messageAdapter?.notifyDataSetChanged()
                   // The Q&A tab also redraws through its interactiveAdapter.
                   fragmentQA?.interactiveAdapter?.notifyDataSetChanged()
               }
            }
        }
    }

    /**
     * Called without an argument, so stopAudio uses its default isReset of false.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        stopAudio()
    }


}
