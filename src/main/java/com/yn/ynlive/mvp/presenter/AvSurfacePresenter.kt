/*
 * Drives a live-stream video pane inside AvLiveActivity. It inflates the surface and control
 * views, asks the backend whether the room is live, checks the viewer's room role for access and
 * trial time, and runs an AliVcMediaPlayer on the surface. Control goes from initCreateView, which
 * must run first, to requestIsLive, then to processIsInitPlayer or processNoVideoPlay, and finally
 * to initPlayer. Three Handlers hold the timers: mTimeHandler for control auto-hide and the 15 s
 * load fallback, mPlayerHandler for the 5 s play watchdog and error retries, and handler for the
 * trial timer. onResume, onPause, onConfigurationChanged and onDestroy mirror the activity
 * callbacks.
 */
package com.yn.ynlive.mvp.presenter

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Handler
import android.support.annotation.NonNull
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.alivc.player.AliVcMediaPlayer
import com.alivc.player.MediaPlayer
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.orhanobut.logger.Logger
import com.yn.ynlive.R
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.ui.activity.AvLiveActivity
import com.yn.ynlive.util.PrefUtils
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.util.ViewUtil
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.ToastUtil

import io.reactivex.functions.Consumer

class AvSurfacePresenter(mActivity: AvLiveActivity) {
    /**
     * Posts the control auto-hide and the 15 s fallback from requestIsLive, and is cleared only in
     * onDestroy.
     */
    private var mTimeHandler: Handler? = null
    private var mHideControlRunnable: HideControlRunnable? = null
    var mActivity: AvLiveActivity = mActivity
    lateinit var vPageLoad: PageLoadLayout
    /**
     * Turns false once access is denied or a trial ends, which stops onResume and PlayerRunnable
     * from calling play.
     */
    var isAllowPlayback: Boolean = true
    /**
     * Time of the last no-live display or accepted refresh tap, in ms since epoch; taps within
     * 5000 ms of it are rejected.
     */
    private var mLastRequestIsLive: Long = 0
    private var mPlayerRunnable: PlayerRunnable? = null
    /**
     * Set by onConfigurationChanged; when false, the back button leaves fullscreen instead of
     * finishing the activity.
     */
    private var isLayoutPortrait: Boolean = true
    /**
     * Cleared by onPause and set by onResume; while it is false, PlayerRunnable will not restart
     * playback.
     */
    private var isActivityResume: Boolean = true
    /**
     * Only the frame-info listener sets it, to true; once set, the 15 s fallback in requestIsLive
     * no longer swaps in the no-live view.
     */
    var isFrameInfo = false
    lateinit var mRtmpUrl: String
    lateinit var vVideoConstraint: ConstraintLayout
    lateinit var vLiveSurface: SurfaceView
    lateinit var vControlGroup: RelativeLayout
    lateinit var vBreak: ImageView
    lateinit var vFull: ImageView
    /**
     * Created once by initPlayer and reused afterwards; onDestroy stops and destroys it but leaves
     * the reference set.
     */
    internal var mPlayer: AliVcMediaPlayer? = null
    internal var mPlayerHandler: Handler? = null
    internal var limitTimeDialog: AlertDialog? = null
    private var permissionDialog: AlertDialog? = null

    /**
     * Must run before any other method, since it assigns the lateinit views and creates the
     * handlers and runnables used everywhere else. The page-load layout starts visible on black,
     * so it covers the surface until playback or another view replaces it.
     */
    fun initCreateView(@NonNull videoGroup: ViewGroup) {
        val view = ViewUtil.inflate(mActivity, R.layout.view_video_surface, videoGroup)
        mHideControlRunnable = HideControlRunnable()
        mPlayerRunnable = PlayerRunnable()
        mTimeHandler = Handler()
        mPlayerHandler = Handler()

        vVideoConstraint = view.findViewById(R.id.video_layout)
        vLiveSurface = view.findViewById(R.id.video_surface)
        vControlGroup = view.findViewById(R.id.video_control_group)
        vBreak = view.findViewById(R.id.video_break)
        vFull = view.findViewById(R.id.video_full)

        // One toggle shared by the surface and the control group, and reached by
        // onTouchControlPerform through performClick, so every tap area flips the controls the
        // same way.
        val onClickShow = View.OnClickListener {
            if (vControlGroup.visibility == View.GONE) {
                showControlGroup()
            } else {
                goneControlGroup()
            }
        }

        vControlGroup.setOnClickListener(onClickShow)
        vLiveSurface.setOnClickListener(onClickShow)
        vFull.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fullScreenDisplay()
            }
        })
        vBreak.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // In landscape, back returns to portrait through the same orientation toggle; in
                // portrait it closes the activity.
                if (!isLayoutPortrait) {
                    fullScreenDisplay()
                } else {
                    mActivity.finish()
                }
            }
        })

        vPageLoad = view.findViewById(R.id.video_page_load)
        vPageLoad.visibility = View.VISIBLE
        vPageLoad.setBackgroundColor(Color.BLACK)
    }

    /**
     * Shows the wait state, arms a 15 s fallback, then asks the backend whether the room is live;
     * only an islive of exactly 0 avoids processIsInitPlayer.
     */
    fun requestIsLive(mPresenter: AvLivePresenter?, @NonNull liveBean: LiveBean) {
        vPageLoad.onWait()
        // If after 15000 ms the page still waits and no frame has arrived, the no-live view is
        // shown. Each call posts another one, and none is cancelled before onDestroy.
        mTimeHandler?.postDelayed(object : Runnable {
            override fun run() {
                if (vPageLoad.pageStatus == PageLoadLayout.PAGE_STATUS.WAIT && !isFrameInfo) {
                    processNoVideoPlay(mPresenter, liveBean)
                }
            }
        }, 1000 * 15)
        try {
            val api = DataRepository.get()
            // A null code or type makes the !! throw inside the try, which lands in the catch and
            // shows the failure page.
            val disposable = api.getIsLive(liveBean.video_conf?.code!!, liveBean.video_conf?.type!!)
                    .compose(SchedulerTransformer())
                    .subscribe(
                            Consumer { bean ->
                                val islive = bean.data?.get("islive")?.asInt
                                // A missing islive counts as live. E.g. {"islive":1} or {} plays,
                                // while {"islive":0} shows the no-live view.
                                if (islive == null || islive != 0) {
                                    //说明 可以进行播放
                                    vPageLoad.setOnClickListener(null)
                                    processIsInitPlayer(liveBean)
                                } else {
                                    processNoVideoPlay(mPresenter, liveBean)
                                }
                            },
                            Consumer {
                                // A request error does not block the viewer; it takes the same
                                // player setup as a live result.
                                processIsInitPlayer(liveBean)
                            }
                    )
            // Ties the subscription to the presenter's lifecycle; with a null presenter it is not
            // tracked.
            mPresenter?.registerLifeManagement(disposable)
        } catch (e: Exception) {
            e.printStackTrace()
            vPageLoad.onFailure()
        }
    }

    /**
     * Replaces the loading view with the no-live view, whose refresh button re-runs requestIsLive
     * behind a 5 s throttle. When the viewer's rid resolves to "1", it also runs joinPermission,
     * which may show the permission dialog.
     */
    private fun processNoVideoPlay(mPresenter: AvLivePresenter?, @NonNull liveBean: LiveBean) {
        vPageLoad.onComplete()
        val view = ViewUtil.inflate(mActivity, R.layout.view_av_no_live, vPageLoad)
        vPageLoad.onCustomizeView(view)
        // Stamping here means a refresh tapped soon after the view appears is also rejected: shown
        // at t, a tap at t+3000 gets the toast, and a tap at t+6000 re-requests.
        mLastRequestIsLive = System.currentTimeMillis()
        view.findViewById<View>(R.id.av_no_update)
                .setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        if (event.action == MotionEvent.ACTION_UP) {
                            if (System.currentTimeMillis() - mLastRequestIsLive < 5000) {
                                ToastUtil.show(mActivity, "请稍后刷新")
                            } else {
                                mLastRequestIsLive = System.currentTimeMillis()
                                requestIsLive(mPresenter, liveBean)
                            }
                        }
                        // Consuming every touch keeps it from reaching the overlay's own toggle
                        // listener.
                        return true
                    }
                })

        onTouchControlPerform(view)

        // rid falls back to "1" when the user or the chosen id is null; only a rid of "1" goes on
        // to the role check.
        var rid = "1"


        if (mActivity.mLiveUser?.isLogined == true) {
            rid = mActivity.mLiveUser?.rid ?: "1"
        } else {
            rid = mActivity.mLiveUser?.guestRid ?: "1"
        }

        if (rid != "1") {
            return
        }
        joinPermission(liveBean, rid)
    }

    /**
     * Returns true when the role matching mLiveRid has power_visit_room 0, meaning access is
     * denied; a missing role returns false. While the activity's number dialog shows, it only
     * reports the result and changes nothing.
     */
    private fun joinPermission(@NonNull liveBean: LiveBean, mLiveRid: String): Boolean {
        val playaddr = liveBean.video_conf!!.playaddr
        val userRoomRole = mActivity.mLiveBean.roomrole?.firstOrNull { item -> item.id == mLiveRid }
        if (mActivity.isNumDialogShowing()) {
            return userRoomRole?.power_visit_room == 0
        }

        if (userRoomRole?.power_visit_room == 0) {
            // The dialog cannot be dismissed with back, so the user must cancel, which finishes
            // the activity, or go to login.
            isAllowPlayback = false
            permissionDialog = AlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage("您好,您的权限不够,请先登录~")
                    .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            mActivity.finish()
                        }
                    })
                    .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            //事件处理
                            mActivity.performClickLogin()
                        }
                    })
                    .show()

            // Pauses any running player and swaps in the no-permission view behind the dialog.
            onPause()
            showNoPermissions(mActivity, playaddr)
        }

        return userRoomRole?.power_visit_room == 0
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onTouchControlPerform(view: View) {
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    vControlGroup.performClick()
                }
                return true
            }
        })
    }

    /**
     * Decides how playback starts. A viewer whose rid is not "1" plays at once. Otherwise the role
     * for "1" is checked: denied viewers get the permission flow, a full room kicks, and the rest
     * get a trial bounded by limit_account_time seconds.
     */
    fun processIsInitPlayer(@NonNull liveBean: LiveBean) {
        val playaddr = liveBean.video_conf!!.playaddr

        var rid = "1"
        if (mActivity.mLiveUser?.isLogined == true) {
            rid = mActivity.mLiveUser?.rid ?: "1"
        } else {
            rid = mActivity.mLiveUser?.guestRid ?: "1"
        }

        if (rid != "1") {
            isAllowPlayback = true
            vPageLoad.onComplete()
            vPageLoad.visibility = View.GONE
            initPlayer(playaddr)
            return
        }

        // Past the permission check, the limit_account_time reads below use !!, so this path needs
        // a matching role with a non-null limit.
        val userRoomRole = mActivity.mLiveBean.roomrole?.firstOrNull { item ->
            item.id == rid
        }
        if (!joinPermission(liveBean, rid)) {
            when {

                mActivity.mPresenter?.isFull() == true -> mActivity.mPresenter?.kicked()
                else -> {
                    isAllowPlayback = true
                    // 根据 用户角色 获取后台配置的时长
                    var limitTimeLong: Long = 0

                    // Limit saved when an earlier trial expired, keyed by the appinfo key; the
                    // branch below treats 0 as no saved trial.
                    val limitTimeSave1 = PrefUtils.getLong(mActivity, liveBean.appinfo?.key)

                    // Picks the trial delay. A saved value equal to the limit means the trial
                    // already ran out: delay 0 and no player start. A saved 0 with limit >= 0
                    // starts the player and waits the limit, e.g. 60 gives 60000 ms. Any other
                    // saved value gives 0 without starting playback.
                    limitTimeLong = when {
                        limitTimeSave1 > 0 && limitTimeSave1 == userRoomRole?.limit_account_time!!
                            -> 0
                        limitTimeSave1.toInt() == 0 && userRoomRole?.limit_account_time!! >= 0 -> {
                            val value = userRoomRole?.limit_account_time!!
                            initPlayer(playaddr)
                            value * 1000
                        }
                        else -> 0
                    }

                    // A limit of 0 arms no timer, so in the saved-0 case the viewer watches
                    // without a time limit.
                    if (userRoomRole?.limit_account_time!! > 0) {
                        if (handler == null) {
                            handler = Handler()
                        }
                        // 试听时间结束后, 未登录用户需登录后才能继续观看
                        handler!!.postDelayed(object : Runnable {
                            override fun run() {
                                // A viewer who logged in during the trial is not locked when the
                                // timer fires.
                                if (mActivity.mLiveUser?.isLogined == true) return
                                // Saving the limit makes later visits take the equal-value branch
                                // above and lock at once.
                                PrefUtils.save(mActivity, liveBean.appinfo?.key, userRoomRole.limit_account_time)
                                isAllowPlayback = false
                                onPause()
                                showNoPermissions(mActivity, playaddr)

                                limitTimeDialog = AlertDialog.Builder(mActivity)
                                        .setTitle("提示")
                                        .setCancelable(false)
                                        .setMessage("试听时间已结束,请先登录观看直播吧~")
                                        .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                                            override fun onClick(di: DialogInterface?, i: Int) {
                                                mActivity.finish()
                                            }
                                        })
                                        .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                            override fun onClick(di: DialogInterface?, i: Int) {
                                                //事件处理
                                                mActivity.performClickLogin()
                                            }
                                        })
                                        .show()
                            }
                        }, limitTimeLong)
                    }
                }
            }
        }
    }

    /**
     * Shows the no-permission view with a refresh button; playerUrl is captured so a later refresh
     * can start the player without another live check.
     */
    internal fun showNoPermissions(mAvLiveActivity: AvLiveActivity, playerUrl: String?) {
        vPageLoad.visibility = View.VISIBLE
        vPageLoad.onComplete()
        // The refresh plays only for a logged-in member whose rid is not "1"; a guest is asked to
        // log in.
        vPageLoad.onRemindView1("登录后刷新即可继续观看", 0, "刷新", object : View.OnClickListener {
            override fun onClick(v: View?) {
                var rid = if (mAvLiveActivity.mLiveUser?.isLogined == true) mAvLiveActivity.mLiveUser?.rid else null
                if (rid ?: "1" != "1") {
                    isAllowPlayback = true
                    vPageLoad.onComplete()
                    vPageLoad.visibility = View.GONE
                    initPlayer(playerUrl)
                } else {
                    ToastUtil.show(mActivity, "请先登录")
                }
            }
        })
        // Same touch-to-toggle wiring as the no-live view, applied to whatever view the page
        // layout now shows.
        val viewCurrent = vPageLoad.getViewCurrent()
        onTouchControlPerform(viewCurrent)
    }

    /**
     * Created lazily for the trial timer in processIsInitPlayer; only onDestroy clears it.
     */
    var handler: Handler? = null

    /**
     * A null URL does nothing. The first call builds the player, binds it to the surface and
     * starts playback; a later call ignores the URL and only resumes through onResume, so
     * isAllowPlayback still applies.
     */
    fun initPlayer(videoRtmpUrl: String?) {
        if (videoRtmpUrl == null) {
            return
        }
        if (mPlayer == null) {
            mPlayer = AliVcMediaPlayer(mActivity, vLiveSurface)
            mPlayer?.disableNativeLog()
            vLiveSurface.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    // The surface may come up after the player, so the video surface is attached
                    // here, and the screen is kept on while it exists.
                    holder.setKeepScreenOn(true)
                    if (mPlayer != null) {
                        mPlayer?.setVideoSurface(vLiveSurface.holder.surface)
                    }
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
                    mPlayer?.setSurfaceChanged()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                }
            })
            addPlayerListener()
            // mRtmpUrl must be set before onResetPlayer, which reads it, or the lateinit access
            // throws.
            this.mRtmpUrl = videoRtmpUrl
            onResetPlayer()
        } else {
            onResume()
        }
    }

    /**
     * Only the frame-info and error listeners change state; the others only log.
     */
    private fun addPlayerListener() {
        mPlayer?.setPreparedListener(object : MediaPlayer.MediaPlayerPreparedListener {
            override fun onPrepared() {
                Logger.e("setPreparedListener")
            }
        })
        mPlayer?.setFrameInfoListener(object : MediaPlayer.MediaPlayerFrameInfoListener {
            // When the player reports frame info, this hides the loading layer, shows the controls
            // for 5 s, sets isFrameInfo, and restarts the 5 s watchdog. The clear also drops any
            // pending error retry.
            override fun onFrameInfoListener() {
                Logger.e("setFrameInfoListener")
                vPageLoad.onComplete()
                vPageLoad.visibility = View.GONE
                showControlGroup()
                isFrameInfo = true
                mPlayerHandler?.removeCallbacksAndMessages(null)
                mPlayerHandler?.postDelayed(mPlayerRunnable, 5000)
            }
        })

        mPlayer?.setErrorListener(object : MediaPlayer.MediaPlayerErrorListener {
            override fun onError(i: Int, msg: String) {
                Logger.e("setErrorListener")
                // Retries by stopping and re-preparing mRtmpUrl after 2000 ms; this path checks
                // neither isAllowPlayback nor isActivityResume.
                mPlayerHandler?.postDelayed(object : Runnable {
                    override fun run() {
                        Logger.e(msg)
                        onResetPlayer()
                    }
                }, 2000)
            }
        })

        mPlayer?.setCompletedListener(object : MediaPlayer.MediaPlayerCompletedListener {
            override fun onCompleted() {
                Logger.e("setCompletedListener")

            }
        })

        mPlayer?.setSeekCompleteListener(object : MediaPlayer.MediaPlayerSeekCompleteListener {
            override fun onSeekCompleted() {
                Logger.e("setSeekCompleteListener")
            }
        })

        mPlayer?.setStoppedListener(object : MediaPlayer.MediaPlayerStoppedListener {
            override fun onStopped() {
                Logger.e("setStoppedListener")
            }
        })

    }

    /**
     * Every 5000 ms, restarts a player that is not playing if the page is resumed and playback
     * allowed, and always reposts itself, so the loop lasts until mPlayerHandler is cleared.
     */
    inner class PlayerRunnable : Runnable {
        override fun run() {
            if (mPlayer != null && !mPlayer!!.isPlaying() && isActivityResume && isAllowPlayback) {
                mPlayer?.play()
            }
            mPlayerHandler?.postDelayed(mPlayerRunnable, 5000)
        }
    }

    /**
     * Each call posts another hide; goneControlGroup removes every pending post of
     * mHideControlRunnable.
     */
    private fun showControlGroup() {
        vControlGroup.visibility = View.VISIBLE
        mTimeHandler?.postDelayed(mHideControlRunnable, 5000)
    }

    internal fun goneControlGroup() {
        vControlGroup.visibility = View.GONE
        mTimeHandler?.removeCallbacks(mHideControlRunnable)
    }

    inner class HideControlRunnable : Runnable {
        override fun run() {
            // Other pending hide posts stay queued and fire on an already hidden group.
            vControlGroup.visibility = View.GONE
        }
    }

    /**
     * Any orientation other than landscape, including unspecified, switches to landscape.
     */
    private fun fullScreenDisplay() {
        if (mActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * newConfig is compared with ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; any other value takes
     * the landscape sizing.
     */
    fun onConfigurationChanged(@NonNull newConfig: Int) {
        isLayoutPortrait = newConfig == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val mDisplayMetrics = SystemUtil.getScreenDisplay(mActivity)
        val layoutParams = vVideoConstraint.layoutParams
        if (isLayoutPortrait) {
            layoutParams.width = mDisplayMetrics.widthPixels
            // Integer division runs before the multiply: width 1080 gives 1080 / 16 = 67, then 67
            // * 9 = 603, a little under a true 16:9 height of 607.
            layoutParams.height = mDisplayMetrics.widthPixels / 16 * 9
        } else {
            layoutParams.height = mDisplayMetrics.heightPixels
            layoutParams.width = mDisplayMetrics.widthPixels
        }
        vVideoConstraint.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        vVideoConstraint.layoutParams = layoutParams
        vVideoConstraint.requestLayout()
        // The status bar is hidden in both orientations.
        SystemUtil.setStatusBarVisible(mActivity, false)
    }

    /**
     * Stopping first lets the first start and the error retry share one path; the URL is always
     * the one from the first initPlayer call.
     */
    internal fun onResetPlayer() {
        mPlayer?.stop()
        mPlayer?.prepareAndPlay(mRtmpUrl)

    }

    /**
     * Restarts playback and the 5 s watchdog unless access was revoked; isActivityResume is set
     * either way.
     */
    fun onResume() {
        this.isActivityResume = true
        if (mPlayer != null && isAllowPlayback) {
            mPlayer?.play()
            mPlayerHandler?.removeCallbacksAndMessages(null)
            mPlayerHandler?.postDelayed(PlayerRunnable(), 5000)
        }
    }

    fun onPause() {
        this.isActivityResume = false
        if (mPlayer != null && mPlayer!!.isPlaying()) {
            mPlayer?.pause()
            // This clear drops the watchdog and any pending error retry. When the player was not
            // playing, both stay queued, but the watchdog will not call play while
            // isActivityResume is false.
            mPlayerHandler?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Stops and releases the player and drops pending callbacks on all three handlers, so no timer
     * runs after teardown.
     */
    fun onDestroy() {
        mPlayer?.stop()
        mPlayer?.destroy()
        mPlayerHandler?.removeCallbacksAndMessages(null)
        mTimeHandler?.removeCallbacksAndMessages(null)
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * False when the trial dialog was never built.
     */
    fun isLimitTimeDialogShowing(): Boolean {
        return limitTimeDialog?.isShowing ?: false

    }

    fun isPermissionDialogShowing(): Boolean {
        return permissionDialog?.isShowing ?: false
    }

}
