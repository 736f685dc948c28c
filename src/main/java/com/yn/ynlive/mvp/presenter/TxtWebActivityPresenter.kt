/*
 * Presenter bound to ITxtWebActivityView; its initialization hook does nothing.
 */
package com.yn.ynlive.mvp.presenter

import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.view.ITxtWebActivityView

class TxtWebActivityPresenter : BasePresenter<ITxtWebActivityView>() {
    override fun onInitialized() {

    }
}
