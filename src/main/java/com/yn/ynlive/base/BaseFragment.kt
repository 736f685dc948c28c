/*
 * Fragment counterpart of BaseActivity. Subclasses build their view in onInitialize by calling
 * setContentView, which injects and attaches the presenter, wraps the layout in a status-bar
 * container and binds views. onCreateView then returns that container. Wait dialogs, toasts and
 * delayed tasks are forwarded to the host activity. Rx disposables and view binding are kept for
 * each fragment and released in onDestroy before the presenter is detached.
 */
package com.yn.ynlive.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.Unbinder

import com.yn.ynlive.R
import com.yn.ynlive.mvp.annotation.AnnotationHelp
import com.yn.ynlive.mvp.annotation.InjectP
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.StatusBar

import io.reactivex.disposables.Disposable

abstract class BaseFragment<P : IBaseContract.Presenter> : Fragment(), IBaseContract.View {
    /**
     * Starts false; here it is set only from onHiddenChanged, so it tracks show/hide transactions.
     */
    protected var isFragmentShow: Boolean = false
    private var mCompositeDisposables: MutableList<Disposable>? = null
    /**
     * Holds the host activity when it implements IBaseContract.View; otherwise it is null and the
     * wait-dialog calls do nothing.
     */
    var iBaseView: IBaseContract.View? = null
    private var mButterBinder: Unbinder? = null
    /**
     * Assigned only in setContentView; onInitialize must call it before onCreateView returns it,
     * or reading it throws UninitializedPropertyAccessException.
     */
    protected lateinit var vRootContent: LinearLayout

    @JvmField
    @InjectP
    var mPresenter: P? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity: FragmentActivity? = activity
        if (activity is IBaseContract.View) {
            iBaseView = activity
        }
        onInitialize(savedInstanceState)
        return vRootContent
    }

    protected open fun setContentView(layoutResID: Int) {
        setContentView(layoutResID, StatusBar.Theme.NO_COLOR)
    }

    @SuppressLint("ClickableViewAccessibility")
    protected open fun setContentView(layoutResID: Int, statusBar: StatusBar.Theme) {
        // Injection runs only if no presenter is set yet, so a presenter that was already assigned
        // is kept.
        if (mPresenter == null) {
            AnnotationHelp.getInstance().findInject(this)
        }
        mPresenter?.attachView(this)
        mPresenter?.onInitialized()
        // Inflated without a parent so it can serve as the fragment root; the layout is added to
        // it as a full-size child.
        vRootContent = layoutInflater.inflate(R.layout.view_include_status, null, false) as LinearLayout
        val vContent = layoutInflater.inflate(layoutResID, null, false)
        StatusBar.compat(vRootContent, statusBar.color)
        vContent.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        vRootContent.addView(vContent)
        mButterBinder = ButterKnife.bind(this, vRootContent)
        // Takes every touch on the root so touches do not pass through to views underneath, such
        // as a fragment stacked below.
        vRootContent.setOnTouchListener { _, _ -> true }
    }

    fun setToolbarBackEnable() {
        vRootContent.findViewById<View>(R.id.toolbar_bar_left_content).setOnClickListener {
            // Pops the host's fragment back stack instead of finishing the activity; the fragment
            // must still be attached.
            activity!!.supportFragmentManager.popBackStack()
        }
    }

    fun setToolbarTitle(title: String) {
        val tvTitle: TextView = vRootContent.findViewById(R.id.toolbar_bar_title)
        tvTitle.text = title
    }

    /**
     * Requires the host to be a BaseActivity; the activity's shared Handler runs the task.
     */
    override fun postDelayed(r: () -> Unit, delayMillis: Long) {
        (activity as BaseActivity<*>).postDelayed(r, delayMillis)
    }

    override fun addRetrofitDisposable(mDisposable: Disposable) {
        if (mCompositeDisposables == null) {
            mCompositeDisposables = ArrayList()
        }
        mCompositeDisposables!!.add(mDisposable)
    }

    override fun showWaitDialog(tipInfo: String) {
        iBaseView?.showWaitDialog(tipInfo)
    }

    override fun dismissWaitDialog() {
        iBaseView?.dismissWaitDialog()
    }

    override fun showToast(message: String) {
        (activity as BaseActivity<*>).showToast(message)
    }

    override fun getUiLoad(): PageLoadLayout {
        return getUiLoad(R.id.page_load)
    }

    override fun getUiLoad(viewRes: Int): PageLoadLayout {
        // Searches only inside this fragment's root, so the default page_load id finds this
        // fragment's own view.
        return vRootContent.findViewById(viewRes)
    }

    override fun getColorRes(colorRes: Int): Int {
        // Valid only while attached, because the context is forced non-null.
        return ContextCompat.getColor(findContext()!!, colorRes)
    }

    override fun findContext(): Context? {
        return context
    }

    override fun onHiddenChanged(hidden: Boolean) {
        isFragmentShow = !hidden
    }

    /**
     * Cleanup runs before super.onDestroy in the same order as the activity: unbind, dispose
     * pending work, then detach the presenter.
     */
    override fun onDestroy() {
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
        super.onDestroy()
    }

    protected abstract fun onInitialize(savedInstanceState: Bundle?)
}
