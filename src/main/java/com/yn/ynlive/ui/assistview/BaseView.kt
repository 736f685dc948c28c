/*
 * Base for views swapped into one shared full-screen ViewGroup. onReplaceView must run before
 * setContentView, since it records the container and its context and clears it. The first
 * setContentView inflates and binds the layout and calls onInitView; later calls re-add the kept
 * view and call onResumeView, and onDestroy unbinds.
 */
package com.yn.ynlive.ui.assistview

import android.content.Context
import android.support.annotation.CallSuper
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.util.ViewUtil

abstract class BaseView {

    /**
     * Set only by the first setContentView.
     */
    private lateinit var mButterBind: Unbinder

    protected var vContentView: View? = null
    protected lateinit var vFullGroup: ViewGroup

    protected lateinit var mContext: Context
    protected lateinit var iView: IBaseContract.View

    abstract fun onInitView()

    @CallSuper
    open fun onReplaceView(iView: IBaseContract.View, vFullGroup: ViewGroup) {
        this.iView = iView
        this.vFullGroup = vFullGroup

        this.vFullGroup.removeAllViews()
        mContext = vFullGroup.context
    }

    protected abstract fun onResumeView()

    /**
     * After the first inflate, viewRes is ignored and the kept view is reused.
     */
    fun setContentView(viewRes: Int) {
        if (vContentView == null) {
            vContentView = ViewUtil.inflate(mContext, viewRes, vFullGroup)
            mButterBind = ButterKnife.bind(this, vContentView!!)

            onInitView()
        } else {
            vFullGroup.addView(vContentView)

            onResumeView()
        }
    }

    @CallSuper
    open fun onDestroy() {
        // Nothing is bound if setContentView never ran, as when AvRegistView hands its register
        // page to a web view.
        if (::mButterBind.isInitialized) mButterBind.unbind()
    }
}
