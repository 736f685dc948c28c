/*
 * Asks the view to fill the emoji list for a named group at a position.
 */
package com.yn.ynlive.mvp.view

interface IEmojiView {
    fun fillEmoJeList(position: Int, mGroupName: String)
}
