/*
 * Receives market models singly or as a list, and answers whether a listener is in the foreground.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel

interface IMarketNotify {
    fun isResumeForeground(iMarketNotify: IMarketNotify): Boolean
    fun onJsonObject(payload: MarketViewBeanModel)
    fun onJsonArray(payload: MutableList<MarketViewBeanModel>)
}
