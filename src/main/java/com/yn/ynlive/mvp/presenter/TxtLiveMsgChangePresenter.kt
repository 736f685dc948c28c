/*
 * Forwards live-room message changes from the activity to its child fragments. Chat comment
 * additions and removals go to fragmentMessage alone. Speak additions, removals and edits go to
 * both fragmentInteractive and fragmentQA, so the two lists stay in step. Each fragment is reached
 * through ?., so a fragment that is null at that moment does not receive the change.
 */
package com.yn.ynlive.mvp.presenter

import com.yn.ynlive.mvp.viewmodel.TxtInteractiveBean
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.ui.fragment.TxtItemFragment

class TxtLiveMsgChangePresenter(var mView: TextLiveActivity) {

    /**
     * 删除聊天信息
     */
    fun delComment(id: String?) {
        mView.fragmentMessage?.delComment(id)
    }

    /**
     * 添加聊天信息
     */
    fun addComment(txtMessageBean: TxtMessageBean?) {
        mView.fragmentMessage?.addComment(txtMessageBean)
    }

    /**
     * 删除房间发言
     */
    fun delSpeak(id: String?) {
        // The same id is removed from both lists; if either fragment is null, only the other one
        // is updated.
        mView.fragmentInteractive?.delSpeak(id)
        mView.fragmentQA?.delSpeak(id)
    }

    /**
     * 添加房间发言
     */
    fun addSpeak(bean: TxtInteractiveBean?) {
        mView.fragmentInteractive?.addSpeak(bean)
        mView.fragmentQA?.addSpeak(bean)
    }

    /**
     * 编辑房间发言、提问
     */
    fun editSpeak(bean: TxtInteractiveBean?) {
        mView.fragmentInteractive?.editSpeak(bean)
        mView.fragmentQA?.editSpeak(bean)
    }

    fun getNewMsg(bean: TxtInteractiveBean?) {
        
    }

}
