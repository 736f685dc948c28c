/*
 * Callbacks through which a presenter drives the live video room: chat messages from the socket
 * and from history, join, login, kick-out and auto-finish events, and queries about which dialogs
 * are open.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.ChatRecordBean

interface IAvLiveView : IBaseContract.View {
    fun responseChatSocket(isOneself: Boolean, mChatRecord: ChatRecordBean)
    fun responseChatHistory(mChatRecordList: MutableList<ChatRecordBean>)
    fun requestIsLive()
    fun joinSucceeded()
    fun stopLimitTime()
    fun performClickLogin()
    fun responseKickOut()
    fun autoFinish()
    fun isNumDialogShowing(): Boolean
    fun isPermissionDialogShowing(): Boolean
    fun isLimitDialogShowing(): Boolean
}
