/*
 * Settings screen contract whose only call is clear().
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract

interface ISettingView : IBaseContract.View {

    fun clear()
}
