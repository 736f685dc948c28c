/*
 * Presenter for IGuideView, with no setup and no requests.
 */
package com.yn.ynlive.mvp.presenter

import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.view.IGuideView

/**
 * 启动页业务
 */
class GuidePresenter : BasePresenter<IGuideView>() {

    override fun onInitialized() {

    }
}
