/*
 * Presenter bound to IMarketView, with an empty onInitialized and no other behaviour.
 */
package com.yn.ynlive.mvp.presenter

import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.view.IMarketView

class MarketPresenter:BasePresenter<IMarketView>() {

    override fun onInitialized() {
    }
}
