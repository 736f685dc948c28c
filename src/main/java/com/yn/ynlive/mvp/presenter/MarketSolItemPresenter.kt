/*
 * Fetches one market category's instruments by code and delivers them to the list view as models
 * converted through MarketSocket. With isMainMarket, the response's result object holds two
 * arrays: MAIN2 fills the list and MAIN1 fills the header. Otherwise result is itself the array,
 * and only the list is filled. The view's uiLoad completes after a handled error == 0 response and
 * fails in every other case.
 */
package com.yn.ynlive.mvp.presenter

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IMarketSolItemView
import com.yn.ynlive.mvp.viewmodel.BaseHttpBean
import com.yn.ynlive.mvp.viewmodel.MarketDataBean
import com.yn.ynlive.ui.global.MarketSocket

class MarketSolItemPresenter : BasePresenter<IMarketSolItemView>() {

    override fun onInitialized() {
    }

    fun requestMarketList(isMainMarket: Boolean, mMarketCode: String) {
        registerLifeManagement(DataRepository.get().getQuotesCateList(mMarketCode)
            .compose(SchedulerTransformer())
            .subscribe({ it: BaseHttpBean<JsonObject> ->
                if (it.error == 0) {
                    // The list is delivered before the header, so for a main market the view
                    // receives responseMarketList first and responseMarketHeader second.
                    if (isMainMarket) {
                        val result = it.data?.getAsJsonObject("result")
                        var main2 = result?.get("MAIN2")
                        var list: ArrayList<MarketDataBean> = Gson().fromJson(
                            main2,
                            object : TypeToken<ArrayList<MarketDataBean?>?>() {}.type
                        )
                        val listModels = MarketSocket.get().beansConvertModels(list)
                        mView?.responseMarketList(listModels)

                        // Reusing the list variable is harmless because listModels was already
                        // built from the MAIN2 items. headerModels come only from this second
                        // parse.
                        var main1 = result?.get("MAIN1")
                        list = Gson().fromJson(
                            main1,
                            object : TypeToken<ArrayList<MarketDataBean?>?>() {}.type
                        )
                        val headerModels = MarketSocket.get().beansConvertModels(list)
                        mView?.responseMarketHeader(headerModels)
                    } else {
                        // For a non-main market, result is read directly as an array from data,
                        // with no MAIN1 or MAIN2 split.
                        val result = it.data?.get("result");
                        val list: ArrayList<MarketDataBean> = Gson().fromJson(
                            result,
                            object : TypeToken<ArrayList<MarketDataBean?>?>() {}.type
                        )
                        val listModels = MarketSocket.get().beansConvertModels(list)
                        mView?.responseMarketList(listModels)
                    }
                    // onComplete runs only after every delivery. An exception thrown while parsing
                    // or converting in this handler is routed by RxJava to the error consumer
                    // below, so uiLoad fails instead.
                    mView?.uiLoad?.onComplete()
                } else {
                    mView?.uiLoad?.onFailure()
                }
            }, {
                // Network errors and exceptions thrown in the success handler both end here
                // without notifying the list or header.
                mView?.uiLoad?.onFailure()
            }))

    }
}
