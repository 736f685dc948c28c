/*
 * Fetches a user's details by uid and code, parses the "info" object into TxtUserDetailInfo and
 * gives it to the view. A non-zero error code or a failed request both show the view's load
 * failure state. The subscription is registered with the base presenter's life management.
 */
package com.yn.ynlive.mvp.presenter

import com.google.gson.Gson
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ITxtAccountInfoView
import com.yn.ynlive.mvp.viewmodel.TxtUserDetailInfo

class TxtAccountInfoPresenter :BasePresenter<ITxtAccountInfoView>(){

    override fun onInitialized() {
    }

    fun getUserInfo(uid:String?,code:String?){
        // The repository takes code first and uid second, the reverse of this method's parameter
        // order.
        registerLifeManagement(DataRepository.get().getUserInfo(code,uid)
                .compose(SchedulerTransformer())
                .subscribe({
                    if(it.error==0){
                        var userinfo=it.data?.get("info")
                        // This assumes a response with error 0 always holds "info". The !! throws
                        // if it is absent.
                        var userbean=Gson().fromJson(userinfo!!,TxtUserDetailInfo::class.java)
                        mView?.initView(userbean)
                    }else{
                        mView?.uiLoad?.onFailure()
                    }
                },{
                    mView?.uiLoad?.onFailure()
                }))
    }
}
