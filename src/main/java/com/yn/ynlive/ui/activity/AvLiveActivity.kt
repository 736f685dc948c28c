/*
 * Runs a live-room screen. It decodes the room description passed in the launching intent, builds
 * the video surface through AvSurfacePresenter, and swaps tab content views (chat, fun, kefu web
 * page, login) into the one shared frame vFunctionContent. onCreate must run first, because nearly
 * every other method reads mLiveBean and mSurfacePresenter, and it finishes early if the intent
 * JSON cannot be parsed. Tab state lives in vCurrentNavigation and mNavigationSparse, and the fun
 * and login views can show a break icon that sends later tab taps back to their secondary page.
 * Presenter callbacks, keyboard events and EventBus events are passed on to whichever content view
 * exists.
 */
package com.yn.ynlive.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.OnClick

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.mvp.presenter.AvLivePresenter
import com.yn.ynlive.mvp.presenter.AvSurfacePresenter
import com.yn.ynlive.mvp.view.IAvLiveView
import com.yn.ynlive.mvp.viewmodel.AvLiveUserBean
import com.yn.ynlive.mvp.viewmodel.ChatRecordBean
import com.yn.ynlive.mvp.viewmodel.EmoJeBean
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.ui.assistview.AvChatView
import com.yn.ynlive.ui.assistview.AvFunView
import com.yn.ynlive.ui.assistview.AvLoginView
import com.yn.ynlive.ui.assistview.AvWebView
import com.yn.ynlive.util.AvLiveUserUtils
import com.yn.ynlive.util.EmojiUtils
import com.yn.ynlive.util.SoftKeyBoardListener
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.CheckBoxView
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.nio.charset.Charset

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the IAvLiveView for its presenter and as the soft-keyboard listener that onCreate
 * registers.
 */
class AvLiveActivity : BaseActivity<AvLivePresenter>(),  IAvLiveView, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    @BindView(R.id.av_live_nav)
    lateinit var vNavRoot: LinearLayout
    @BindView(R.id.av_live_nav_chat)
    lateinit var vNavChat: CheckBoxView
    @BindView(R.id.av_live_nav_fun)
    lateinit var vNavFun: CheckBoxView
    @BindView(R.id.av_live_nav_login)
    lateinit var vNavLogin: CheckBoxView
    @BindView(R.id.av_live_nav_fun_break)
    lateinit var vNavFunBreak: ImageView
    @BindView(R.id.av_live_surface)
    lateinit var vSurfaceView: FrameLayout
    @BindView(R.id.av_live_frame)
    lateinit var vFunctionContent: FrameLayout
    @BindView(R.id.av_live_nav_login_break)
    lateinit var vNavLoginBreak: ImageView;
    @BindView(R.id.wait_page)
    lateinit var vWait: android.view.View

    /**
     * Filled asynchronously by processLocalEmoJe, from database rows for the room key or from the
     * bundled EmoJe.json asset; being lateinit, reading it before that callback runs throws.
     */
    lateinit var mEmoJeBeanLocalAll: List<EmoJeBean>
    lateinit var mLiveBean: LiveBean
    /**
     * Stored user for this room's appid; after processUserInfo runs, a non-null value has a
     * non-empty guestId.
     */
    var mLiveUser: AvLiveUserBean? = null
    private lateinit var mSurfacePresenter: AvSurfacePresenter

    /**
     * The tab whose view currently fills vFunctionContent; the keyboard callbacks route by
     * comparing it with vNavChat and vNavLogin.
     */
    private var vCurrentNavigation: CheckBoxView? = null
    /**
     * Every tab selected at least once, keyed by view id, so onNavigationClick can uncheck them
     * all before checking the new one.
     */
    private var mNavigationSparse: SparseArray<CheckBoxView> = SparseArray()
    private var mAvChatView: AvChatView? = null
    private var mAvFunView: AvFunView? = null
    private var mAvLoginView: AvLoginView? = null
    private var mAvKeFuView: AvWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden on entry and the screen awake while the stream plays.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_av_live, StatusBar.Theme.NO_COLOR)

        // The room description arrives as JSON under the "data" extra; malformed input lands in
        // the catch, which toasts and finishes before any view wiring happens.
        val mLiveBeanStr = intent.getStringExtra("data")
        try {
           mLiveBean = Gson().fromJson(mLiveBeanStr, LiveBean::class.java)
           EmojiUtils.getInstance()?.checkEmojiVersion(this, mLiveBean.appinfo?.key, mLiveBean.appinfo?.phiz_version)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(this, "直播室信息异常")
            finish()
            return
        }

        // Starts the asynchronous emoji load; its result arrives later on the main thread.
        processLocalEmoJe()
        // The surface presenter must exist before the first onNavigationClick below, which calls
        // isAllowPlayback on it.
        mSurfacePresenter = AvSurfacePresenter(this)
        mSurfacePresenter.initCreateView(vSurfaceView)

        // The kefu tab is looked up directly instead of bound, but all four tabs share the same
        // handler.
        findViewById<CheckBoxView>(R.id.av_live_nav_kefu).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                onNavigationClick(v)
            }
        })
        vNavChat.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                onNavigationClick(v)
            }
        })
        vNavFun.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                onNavigationClick(v)
            }
        })
        vNavLogin.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                onNavigationClick(v)
            }
        })
        // Selects chat at startup; if playback is not yet allowed, this instead unchecks chat and
        // asks the surface presenter to set up the player.
        onNavigationClick(vNavChat)

        SoftKeyBoardListener.setListener(this, this)
        SystemUtil.setStatusBarVisible(this, false)

        mLiveUser = AvLiveUserUtils.getInstance()
            .getLiveUser(this, mLiveBean.appinfo?.appid ?: throw  NullPointerException())
        // With no stored user for this appid, saves a new one before the search request goes out.
        processUserInfo()
        mPresenter?.requestSearchLive(mLiveBean.appinfo?.key)
        // Lays the surface out for portrait regardless of the current configuration.
        mSurfacePresenter.onConfigurationChanged(Configuration.ORIENTATION_PORTRAIT)
        try {
            // EventBus throws if this object is already registered; that exception is swallowed.
            EventBus.getDefault().register(this)
        } catch (ex: Exception) {

        }
    }

    /**
     * Updated on each configuration change; onBackPressed reads it to leave landscape before
     * leaving the screen.
     */
    private var isLayoutPortrait = true;
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLayoutPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        mSurfacePresenter.onConfigurationChanged(newConfig.orientation)
    }

    /**
     * Re-checks the current tab, hides the tapped break icon and has the fun or login view fill
     * the frame again; onNavigationClick also calls this while a break icon is visible.
     */
    @OnClick(R.id.av_live_nav_fun_break, R.id.av_live_nav_login_break)
    fun onClick(view: android.view.View) {
        vCurrentNavigation?.setChecked(true)
        when (view.id) {
            R.id.av_live_nav_fun_break -> {
                vNavFunBreak.visibility = android.view.View.GONE
                mAvFunView?.onReplaceView(this, vFunctionContent)
            }

            R.id.av_live_nav_login_break -> {
                vNavLoginBreak.visibility = android.view.View.GONE
                mAvLoginView?.onReplaceView(this, vFunctionContent)
            }
        }
    }

    /**
     * With no stored user, saves a new AvLiveUserBean from the room's userinfo id, name and rid
     * plus the appid, leaving mLiveUser null; if userinfo is absent, rid is stored as the string
     * "null". A stored user without a guestId is dropped from mLiveUser only, not from storage.
     */
    private fun processUserInfo() {
        if (this.mLiveUser == null) {
            AvLiveUserUtils.getInstance().save(
                this, AvLiveUserBean(
                    false, "", "", "",
                    (this.mLiveBean.userinfo?.id ?: throw NullPointerException()),
                    (this.mLiveBean.userinfo?.name ?: throw NullPointerException()),
                    (this.mLiveBean.userinfo?.rid.toString()),
                    (this.mLiveBean.appinfo?.appid ?: throw NullPointerException()),
                    "", "", ""
                )
            )
        } else {
            if (TextUtils.isEmpty(mLiveUser?.guestId)) {
                this.mLiveUser = null
            }
        }
    }

    fun onNavigationClick(view: android.view.View) {
        // Until playback is allowed, chat and fun taps are refused: the box is unchecked and
        // player setup is retried, while kefu and login still switch normally.
        if (!mSurfacePresenter.isAllowPlayback) {
            when (view.id) {
                R.id.av_live_nav_chat, R.id.av_live_nav_fun -> {
                    (view as CheckBoxView).setChecked(false)
                    mSurfacePresenter.processIsInitPlayer(mLiveBean)
                    return
                }
            }
        }

        // A secondary page is open: go back to it instead of switching tabs
        if (vNavFunBreak.visibility == android.view.View.VISIBLE) {
            (view as CheckBoxView).setChecked(false)
            onClick(vNavFunBreak)
            return
        }

        if (vNavLoginBreak.visibility == android.view.View.VISIBLE) {
            (view as CheckBoxView).setChecked(false)
            onClick(vNavLoginBreak)
            return
        }

        // Clears every known tab so only the one chosen below ends up checked.
        var size: Int = mNavigationSparse.size()
        for (i in 0 until size) {
            val itemNav: CheckBoxView = mNavigationSparse.valueAt(i)
            itemNav.setChecked(false)
        }

        // Tapping the active tab only re-checks it and keeps its existing content.
        if (vCurrentNavigation == view) {
            vCurrentNavigation?.setChecked(true)
            return
        }

        when (view.id) {
            R.id.av_live_nav_chat -> {
                // Content views are created once and reused, so each keeps its state across tab
                // switches.
                if (mAvChatView == null) mAvChatView =
                    AvChatView()
                mAvChatView?.onReplaceView(this, vFunctionContent)
            }
            R.id.av_live_nav_fun -> {
                if (mAvFunView == null) {
                    mAvFunView = AvFunView()
                    // Registered once, when the view is created; opening a secondary page shows
                    // vNavFunBreak, which reroutes later tab taps through onClick.
                    mAvFunView!!.setOnOpenSecondaryListener(object :
                        AvFunView.OnOpenSecondaryListener {
                        override fun open() {
                            vNavFunBreak.visibility = android.view.View.VISIBLE
                        }
                    })
                }
                mAvFunView?.onReplaceView(this, vFunctionContent)
            }
            R.id.av_live_nav_kefu -> {
                if (mAvKeFuView == null) mAvKeFuView = AvWebView()
                // Unlike the other tabs, the web view is rebuilt with kefu_url on every switch to
                // this tab.
                mAvKeFuView?.onCreateView(
                    mLiveBean.appinfo?.kefu_url, this, vFunctionContent
                )
            }
            R.id.av_live_nav_login -> {
                if (mAvLoginView == null) {
                    mAvLoginView = AvLoginView()
                    mAvLoginView!!.setOnOpenSecondaryListener(object :
                        AvLoginView.OnOpenSecondaryListener {
                        override fun open() {
                            vNavLoginBreak.visibility = android.view.View.VISIBLE
                        }
                    })
                }
                mAvLoginView?.onReplaceView(this, vFunctionContent)
            }

            else -> {}
        }
        if (vCurrentNavigation != null) {
            vCurrentNavigation?.setChecked(false);
        }
        // The tapped view becomes current and is added to the sparse array, so the next switch can
        // uncheck it.
        vCurrentNavigation = view as CheckBoxView
        vCurrentNavigation!!.setChecked(true)
        mNavigationSparse.put(vCurrentNavigation!!.id, vCurrentNavigation)
    }

    /**
     * Only chat and login get keyboard height changes; other tabs ignore them.
     */
    override fun keyBoardShow(height: Int) {
        when (vCurrentNavigation) {
            vNavChat -> mAvChatView?.keyBoardShow(height)
            vNavLogin -> mAvLoginView?.keyBoardShow(height)
        }
    }

    override fun keyBoardHide(height: Int) {
        when (vCurrentNavigation) {
            vNavChat -> mAvChatView?.keyBoardHide(height)
            vNavLogin -> mAvLoginView?.keyBoardHide(height)
        }
    }

    @SuppressLint("CheckResult")
    private fun processLocalEmoJe() {
        // Looks up stored emoji rows for the room key, or for "--" when the key is missing, and
        // delivers them on the main thread.
        AppDataBaseHelper.getInstance(this).emoJeDao
            .findAll(mLiveBean.appinfo?.key ?: "--")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<List<EmoJeBean?>> {
                override fun accept(it: List<EmoJeBean?>?) {
                    // Nothing stored locally yet: fall back to the bundled emoji list
                    mEmoJeBeanLocalAll = if (!it.isNullOrEmpty()) it as List<EmoJeBean> else {
                        val inputStream = assets.open("EmoJe.json")
                        val buffer = ByteArray(inputStream.available())
                        inputStream.read(buffer)
                        inputStream.close()
                        val text = String(buffer, Charset.forName("UTF-8"))
                        // The TypeToken makes Gson build a List of EmoJeBean rather than a list of
                        // generic maps.
                        Gson().fromJson(
                            text,
                            object : TypeToken<List<EmoJeBean>>() {}.type
                        ) as List<EmoJeBean>
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    val inputStream = assets.open("EmoJe.json")
                    val buffer = ByteArray(inputStream.available())
                    inputStream.read(buffer)
                    inputStream.close()
                    val text = String(buffer, Charset.forName("UTF-8"))
                    mEmoJeBeanLocalAll = Gson().fromJson(
                        text,
                        object : TypeToken<List<EmoJeBean>>() {}.type
                    ) as List<EmoJeBean>
                }
            })
    }

    /**
     * Once the room is joined: load chat history, remove the waiting page, then check whether a
     * stream is live.
     */
    override fun joinSucceeded() {
        mPresenter?.requestChatHistory()
        vWait.visibility = View.GONE;

        requestIsLive()

    }

    override fun requestIsLive() {
        mSurfacePresenter.requestIsLive(mPresenter, mLiveBean)
    }

    /**
     * Chat data reaches the screen only if the chat view exists; otherwise it is dropped.
     */
    override fun responseChatHistory(mChatRecordList: MutableList<ChatRecordBean>) {
        mAvChatView?.responseChatHistory(mChatRecordList)
    }

    override fun responseChatSocket(isOneself: Boolean, mChatRecord: ChatRecordBean) {
        mAvChatView?.responseChatSocket(isOneself, mChatRecord)
    }

    /**
     * Delivered on the main thread; EMOJI_UPDATE reloads the emoji list and refreshes the chat list, and
     * any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: EventBusBean) {
        when (bean.code) {
            EventBusBean.EMOJI_UPDATE -> {
                synchronized(this) {
                    processLocalEmoJe()
                    mAvChatView?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mSurfacePresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mSurfacePresenter.onPause()
    }

    /**
     * In landscape, Back first requests portrait and stays on screen; a second Back leaves.
     */
    override fun onBackPressed() {
        if (!isLayoutPortrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            isLayoutPortrait = true
            return
        }
        super.onBackPressed()
    }

    /**
     * Toasts the kick-out message and closes the screen.
     */
    override fun responseKickOut() {
        ToastUtil.show(this, "您已被退出直播室~")
        finish()
    }

    override fun isPermissionDialogShowing(): Boolean {
        return mSurfacePresenter.isPermissionDialogShowing()
    }

    override fun isNumDialogShowing(): Boolean {
        return mPresenter?.isNumDialogShowing() ?: false
    }

    override fun isLimitDialogShowing(): Boolean {
        return mSurfacePresenter.isLimitTimeDialogShowing()
    }

    override fun stopLimitTime() {
        // Passing null removes every pending callback and message on the surface presenter's
        // handler.
        mSurfacePresenter.handler?.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (ex: Exception) {

        }
        // onCreate can finish before assigning mSurfacePresenter on a parse failure, so the check
        // keeps this from throwing.
        if (::mSurfacePresenter.isInitialized) {
            mSurfacePresenter.onDestroy()
        }
        mPresenter?.onDestroy()
        mAvChatView?.onDestroy()
        super.onDestroy()
    }
    /**
     * Calls the superclass back handling directly, skipping the landscape check in onBackPressed.
     */
    override fun autoFinish() {
        super.onBackPressed()

    }
    /**
     * Retries player setup, then refreshes user info, reconnection and user count through the
     * presenter, and reruns processUserInfo for the updated stored user.
     */
    fun processPlayPermissions() {
        mSurfacePresenter.processIsInitPlayer(mLiveBean)
        mPresenter?.getUserInfo()
        mPresenter?.reconnect()
        mPresenter?.usernum()
        processUserInfo()
    }

    /**
     * Routes through the login tab's click listener, so the normal tab rules apply, including
     * return to an open secondary page.
     */
    override fun performClickLogin() {
        vNavLogin.performClick()
       
    }


}
