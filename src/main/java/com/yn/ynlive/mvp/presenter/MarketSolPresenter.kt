/*
 * Loads the market navigation categories and hands them to the view. requestNavigation shows the
 * page's waiting state, asks DataRepository for the quote categories, and moves the result through
 * SchedulerTransformer. On both success and failure the waiting state is closed. The subscription
 * is registered with the base presenter's life management.
 */
package com.yn.ynlive.mvp.presenter

import com.google.gson.Gson
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IMarketSolView
import com.yn.ynlive.mvp.viewmodel.MarketNavBean

class MarketSolPresenter :BasePresenter<IMarketSolView>(){

    override fun onInitialized() {
    }

    fun requestNavigation(){
        loadPage()?.onWait()
        var request=DataRepository.get().getQuotesCate()
                .compose(SchedulerTransformer()).subscribe({
                    loadPage()?.onComplete()
                    // The "result" element is parsed as a list, using MarketSolNavTypeToken to
                    // keep the generic type. This branch does not check the response's error code.
                    var list =Gson().fromJson<List<MarketNavBean>>(it.data?.get("result"),MarketSolNavTypeToken().type)
                    mView?.responseNavigation(list)
                }, {
                    loadPage()?.onComplete()
                    println(it)
                })
        registerLifeManagement(request)
    }

}
