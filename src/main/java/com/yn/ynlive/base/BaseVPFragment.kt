/*
 * Adds lazy loading for fragments in a pager. onCreateVisible runs once, on whichever comes later:
 * view creation or the first visible hint. After that, onFragmentShowState reports visible and
 * hidden switches. setContentView also runs findSuperInject before the parent's injection.
 */
package com.yn.ynlive.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.yn.ynlive.mvp.annotation.AnnotationHelp
import com.yn.ynlive.widget.StatusBar

abstract class BaseVPFragment<P : IBaseContract.Presenter> : BaseFragment<P>() {
    /**
     * The latest pager visibility hint.
     */
    private var isViewPagerToCurrent: Boolean = false
    /**
     * Set once onInitialize has built the view.
     */
    private var isCreateView: Boolean = false
    /**
     * Set once onCreateVisible has run, which keeps it to a single call.
     */
    private var isVisibleView: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.onInitialize(savedInstanceState)
        isCreateView = true
        // Covers a page that became current before its view existed.
        if (isViewPagerToCurrent && !isVisibleView) {
            this.onCreateVisible()
            isVisibleView = true
        }
        return vRootContent
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isViewPagerToCurrent = isVisibleToUser
        if (isViewPagerToCurrent) {
            // Calls onResume directly, so a page that becomes current through the pager reports
            // itself shown once its view and first load exist.
            onResume()
            if (isCreateView && !isVisibleView) {
                this.onCreateVisible()
                onFragmentShowState(true)
                isVisibleView = true
            }
        } else {
            if (isCreateView && isVisibleView) {
                onFragmentShowState(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isCreateView && isVisibleView && isViewPagerToCurrent) {
            onFragmentShowState(true)
        }
    }

    open fun onFragmentShowState(isShow: Boolean) {
        isFragmentShow = isShow
    }

    abstract fun onCreateVisible()

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutResID, StatusBar.Theme.NO_COLOR)
    }

    override fun setContentView(layoutResID: Int, statusBar: StatusBar.Theme) {
        AnnotationHelp.getInstance().findSuperInject(this)
        super.setContentView(layoutResID, statusBar)
    }
}
