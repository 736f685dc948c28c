/*
 * Loads the saved instrument list for the view, trying the local DAO first and the server second.
 * findOptionData shows the wait state and queries findAll. When rows exist, it converts them
 * through MarketSocket and hands them to the view. An empty result or a query error triggers
 * requestOptionData, which parses data.result into MarketDataBean items, stores them with
 * insertAll and then shows them.
 */
package com.yn.ynlive.mvp.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IMarketOptView
import com.yn.ynlive.mvp.viewmodel.MarketDataBean
import com.yn.ynlive.ui.global.MarketSocket
import io.reactivex.android.schedulers.AndroidSchedulers

class MarketOptPresenter : BasePresenter<IMarketOptView>() {
    override fun onInitialized() {
    }


    fun findOptionData() {
        loadPage()?.onWait()
        AppDataBaseHelper.getInstance(mContext).marketOptDao.findAll()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isNotEmpty()) {
                    val marketViewBeans = MarketSocket.get().beansConvertModels(it)
                    mView?.responseMarketOptData(marketViewBeans)
                } else {
                    requestOptionData()
                }
            }, {
                requestOptionData()
            })
    }

    private fun requestOptionData() {
        registerLifeManagement(
            DataRepository.get().getQuotesSelf()
                .compose(SchedulerTransformer())
                .subscribe({
                    val result = it.data?.get("result")
                    val list = Gson().fromJson<List<MarketDataBean>>(result!!, object : TypeToken<List<MarketDataBean>>() {}.type)
                    // Storing the items before showing them means the next findOptionData call
                    // reads this list from the database instead of the network.
                    AppDataBaseHelper.getInstance(mContext).marketOptDao.insertAll(list)
                    val marketViewBeans = MarketSocket.get().beansConvertModels(list)
                    mView?.responseMarketOptData(marketViewBeans)
                }, {
                    // RxJava sends exceptions thrown in the success handler here as well, so a
                    // missing result or a Gson parse failure also ends in
                    // responseMarketOptDataError.
                    mView?.responseMarketOptDataError()
                })
        )
    }
}
