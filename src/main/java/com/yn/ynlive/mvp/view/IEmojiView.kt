package com.yn.ynlive.mvp.view

interface IEmojiView {
    /**
     * Fills the emoji list for a page position within a named group.
     */
    fun fullEmoJeList(position: Int, mGroupName: String)
}
