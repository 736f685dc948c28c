/*
 * Tells the main screen that its startup configuration response has been handled.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract

interface IMainView : IBaseContract.View {
    fun responseInitConfig()
}
