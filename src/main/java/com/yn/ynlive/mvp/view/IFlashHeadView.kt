/*
 * Contract for the flash header: set navigation tabs, pass on timely op and msg strings, reconnect
 * the socket.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.FlashNav

interface IFlashHeadView : IBaseContract.View {
    fun initNav(navs: List<FlashNav>)

    fun responseTimelyData(op: String, msg: String)

    fun reconnectSocket()
}
