/*
 * Presenter for the IAvLoginView screen that does no setup when initialized.
 */
package com.yn.ynlive.mvp.presenter

import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.view.IAvLoginView

class AvLoginPresenter:BasePresenter<IAvLoginView>() {

    override fun onInitialized() {
    }
}
