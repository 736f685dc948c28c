/*
 * Presenter for IEmptyView that makes no requests and has empty initialization.
 */
package com.yn.ynlive.mvp.presenter

import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.view.IEmptyView

class EmptyPresenter : BasePresenter<IEmptyView>() {
    override fun onInitialized() {
    }
}
