/*
 * Base screen for the MVP setup. On creation it registers itself with ActivityManager and lets
 * AnnotationHelp fill the @InjectP presenter field, then attaches and initializes that presenter,
 * all before a subclass's own onCreate code runs. Layouts go through setContentView, which binds
 * views and applies the status bar color. Presenters call back through the IBaseContract.View
 * methods for delayed tasks, wait popups, toasts and page-load views, and they hand over Rx
 * disposables. onDestroy closes the wait popup, drops delayed tasks, disposes those disposables,
 * unbinds the views and detaches the presenter.
 */
package com.yn.ynlive.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.Unbinder

import com.umeng.analytics.MobclickAgent
import com.wang.avi.AVLoadingIndicatorView
import com.yn.ynlive.R
import com.yn.ynlive.mvp.annotation.AnnotationHelp
import com.yn.ynlive.mvp.annotation.InjectP
import com.yn.ynlive.util.ActivityManager
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil

import io.reactivex.disposables.Disposable

@SuppressLint("Registered")
open class BaseActivity<P : IBaseContract.Presenter> : AppCompatActivity(), IBaseContract.View {
    /**
     * Created on the main looper the first time postDelayed is called and reused after that.
     */
    private var mHandler: Handler? = null
    /**
     * Disposables handed over by presenters, created on first add; they are disposed and cleared
     * only in onDestroy.
     */
    private var mCompositeDisposables: MutableList<Disposable>? = null
    private var mButterBinder: Unbinder? = null
    private var waitPopup: PopupWindow? = null

    /**
     * Filled by AnnotationHelp.findInject in onCreate; if nothing is injected it stays null, and
     * every presenter call here is null-safe.
     */
    @JvmField
    @InjectP
    var mPresenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //activity入栈
        ActivityManager.getInstance().pushOneActivity(this)
        // Must run before attachView, otherwise mPresenter is still null and both presenter calls
        // are skipped.
        AnnotationHelp.getInstance().findInject(this)
        mPresenter?.attachView(this)
        mPresenter?.onInitialized()
    }


    /**
     * Sends the plain overload through the themed one with NO_COLOR, so every layout also gets
     * ButterKnife binding and status bar handling.
     */
    override fun setContentView(layoutResID: Int) {
        setContentView(layoutResID, StatusBar.Theme.NO_COLOR)
    }

    protected fun setContentView(layoutResID: Int, statusBarTheme: StatusBar.Theme) {
        super.setContentView(layoutResID)
        // Binding comes after the layout is set because ButterKnife looks up the annotated views
        // in the content that was just inflated.
        mButterBinder = ButterKnife.bind(this)
        StatusBar.compat(this, statusBarTheme.color)
    }

    /**
     * Precondition: the current layout must contain toolbar_bar_left_content, since the found view
     * is used directly.
     */
    fun setToolbarBackEnable() {
        findViewById<View>(R.id.toolbar_bar_left_content).setOnClickListener {
            finish()
        }
    }

    fun setToolbarTitle(title: String) {
        val tvTitle: TextView = findViewById(R.id.toolbar_bar_title)
        tvTitle.text = title
    }

    /**
     * Wraps the Kotlin lambda in a Runnable for the Handler and passes delayMillis through
     * unchanged.
     */
    override fun postDelayed(r: () -> Unit, delayMillis: Long) {
        if (mHandler == null) {
            mHandler = Handler(mainLooper)
        }
        mHandler?.postDelayed({ r.invoke() }, delayMillis)
    }

    override fun addRetrofitDisposable(mDisposable: Disposable) {
        if (mCompositeDisposables == null) {
            mCompositeDisposables = ArrayList()
        }
        mCompositeDisposables?.add(mDisposable)
    }

    /**
     * Each call inflates a new popup and keeps only the newest in waitPopup, so dismissWaitDialog
     * closes just the last one shown; nothing is shown once the activity is finishing.
     */
    override fun showWaitDialog(tipInfo: String) {
        if(isFinishing){
            return
        }
        val v = LayoutInflater.from(this).inflate(R.layout.pop_wait, null)
        val vLoad = v.findViewById<AVLoadingIndicatorView>(R.id.pop_wait_load)
        val vTip = v.findViewById<TextView>(R.id.pop_wait_load_tip)
        // A null or empty tip hides the text view, leaving only the spinner visible.
        if (!TextUtils.isEmpty(tipInfo)) {
            vTip.text = tipInfo
        } else {
            vTip.visibility = View.GONE
        }
        vLoad.show()
        waitPopup = PopupWindow(v)
        // The popup is a fixed 80dp square, converted to pixels for the screen density.
        waitPopup!!.width = SystemUtil.dp2px(this, 80f)
        waitPopup!!.height = SystemUtil.dp2px(this, 80f)
        waitPopup!!.isFocusable = true
        //设置PopupWindow可在触摸外部消失
        waitPopup!!.isOutsideTouchable = true
        waitPopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        waitPopup!!.animationStyle = R.style.PopupWindow_Style1
        waitPopup!!.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * Does nothing if no popup was shown, if it is already closed (for example by an outside
     * touch), or if the activity is finishing.
     */
    override fun dismissWaitDialog() {
        if(isFinishing){
            return
        }
        if (waitPopup != null && waitPopup!!.isShowing && !isFinishing) {
            waitPopup!!.dismiss()
        }
    }

    override fun showToast(message: String) {
        ToastUtil.show(this, message)
    }

    override fun getUiLoad(): PageLoadLayout {
        return getUiLoad(R.id.page_load)
    }

    override fun getUiLoad(viewRes: Int): PageLoadLayout {
        return findViewById<PageLoadLayout>(viewRes)!!
    }

    override fun getColorRes(colorRes: Int): Int {
        return ContextCompat.getColor(this, colorRes)
    }

    override fun findContext(): Context? {
        return this
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Order: leave ActivityManager, close a wait popup still showing, drop delayed tasks, unbind
     * views, dispose any work still pending and clear the list, then detach the presenter so it
     * no longer holds this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.getInstance().popOneActivity(this)
        waitPopup?.dismiss()
        mHandler?.removeCallbacksAndMessages(null)
        mButterBinder?.unbind()
        mButterBinder = null
        if (mCompositeDisposables != null) {
            mCompositeDisposables!!
                    .filter { !it.isDisposed }
                    .forEach { it.dispose() }
            mCompositeDisposables!!.clear()
        }
        mPresenter?.detachView()
        mPresenter = null
    }
}
