/*
 * Holds the view and its context for MVP presenters. attachView casts the view to V and caches its
 * context, and detachView clears the view. The helpers forward disposables and page-load lookups
 * to the view and do nothing once it is detached.
 */
package com.yn.ynlive.base

import android.content.Context

import com.yn.ynlive.widget.PageLoadLayout

import io.reactivex.disposables.Disposable

abstract class BasePresenter<V : IBaseContract.View> : IBaseContract.Presenter {
    var mView: V? = null
        protected set
    lateinit var mContext: Context
        protected set

    override fun attachView(view: IBaseContract.View) {
        mView = view as V
        mContext = mView!!.findContext()!!
    }

    override fun detachView() {
        mView = null
    }

    fun registerLifeManagement(subscribe: Disposable?) {
        subscribe?.let { mView?.addRetrofitDisposable(it) }
    }

    fun loadPage(): PageLoadLayout? {
        return mView?.getUiLoad()
    }

    fun loadPage(viewRes: Int): PageLoadLayout? {
        return mView?.getUiLoad(viewRes)
    }
}
