/*
 * Presenter bound to IWebView; its initialization hook does nothing.
 */
package com.yn.ynlive.mvp.presenter

import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.view.IWebView

class WebPresenter : BasePresenter<IWebView>() {
    override fun onInitialized() {
        
    }
}
