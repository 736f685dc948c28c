/*
 * Fills the account info screen from a non-null user detail object.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.TxtUserDetailInfo

interface ITxtAccountInfoView : IBaseContract.View {

    fun initView(userInfo: TxtUserDetailInfo)

}
