/*
 * Contract for the text live room: the presenter reads the user and the message-change presenter
 * from the view, fills emoji navigation and pages, updates login status, sets an uploaded image
 * with its Base64 text, and resets or hides the record, bottom, login, reply and edit areas.
 */
package com.yn.ynlive.mvp.view

import android.graphics.Bitmap
import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.presenter.TxtLiveMsgChangePresenter
import com.yn.ynlive.mvp.viewmodel.EmoJeBean
import com.yn.ynlive.mvp.viewmodel.EmoJeBeanNav
import com.yn.ynlive.mvp.viewmodel.TxtLiveUserBean

interface ITextLiveView : IBaseContract.View {

    fun getUserInfo(): TxtLiveUserBean?
    fun setEmojiNavData(mEmoJeBeanNavList: List<EmoJeBeanNav>)
    fun addEmoJePage(nav: EmoJeBeanNav, mEmoJeBeanList: List<EmoJeBean>)
    fun changeLoginStatus(userBean: TxtLiveUserBean?)
    fun getTxtLiveMsgChangePresenter(): TxtLiveMsgChangePresenter?

    //创建图片
    fun setUpdateImg(bitmap: Bitmap, imageBase64: String?)
    fun recordReset()
    fun hideBottomView()
    fun closeLoginView()
    fun clearReplyInfo()
    fun clearEditInfo()
}
