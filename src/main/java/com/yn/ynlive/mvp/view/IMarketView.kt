/*
 * Tells the market screen to change its delete selection state.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract

interface IMarketView : IBaseContract.View {
    fun changeDelStatus(isSel: Boolean)
}
