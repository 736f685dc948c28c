/*
 * Drives a market detail screen. It checks and toggles whether an instrument is in the local saved
 * list through the database DAO, and it fetches quote details and chart points through
 * DataRepository. Saved-list results update the TextView passed in directly and are also broadcast
 * over EventBus. Network results go to the view, and a non-zero error field or a stream error is
 * routed to a failure callback. The network subscriptions are handed to registerLifeManagement,
 * but the DAO query in isAdded is not.
 */
package com.yn.ynlive.mvp.presenter

import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IMarketDetailView
import com.yn.ynlive.mvp.viewmodel.BaseHttpBean
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.MarketChartBean
import com.yn.ynlive.mvp.viewmodel.MarketDataBean
import com.yn.ynlive.mvp.viewmodel.MarketDetailBean
import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class MarketDetailPresenter : BasePresenter<IMarketDetailView>() {
    override fun onInitialized() {

    }

    /**
     * The button's selected state follows whether find returned any row for the code: selected
     * shows the remove label and unselected shows the add label. A query error falls back to
     * unselected, the same as an empty result. marketBean.code must be non-null, or the !! throws
     * before the query starts.
     */
    fun isAdded(v: TextView, marketBean: MarketDataBean) {
        AppDataBaseHelper.getInstance(mContext).marketOptDao.find(marketBean.code!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: List<MarketDataBean> ->
                v.isSelected = t.isNotEmpty()
                if (v.isSelected) {
                    v.text = "删除自选"
                } else {
                    v.text = "添加自选"
                }
            }, {
                v.isSelected = false
                v.text = "添加自选"
            })
    }

    /**
     * isDelete chooses delete or insert on marketBean.dataBean, which must be non-null. The UI
     * update, toast and EventBus post run only after the DAO call returns without throwing. Any
     * exception, including the !! on a null dataBean, skips them and shows the matching failure
     * toast instead, so the button keeps its old state.
     */
    fun addOrDel(v: TextView, isDelete: Boolean, marketBean: MarketViewBeanModel) {
        val marketOptDao = AppDataBaseHelper.getInstance(mContext).marketOptDao
        try {
            if (isDelete) {
                marketOptDao.delete(marketBean.dataBean!!)
                v.isSelected = false
                v.text = "添加自选"
                mView?.showToast("删除自选成功")
                // The whole MarketViewBeanModel is posted, not only its dataBean, so subscribers
                // receive the same model the screen holds.
                EventBus.getDefault().post(EventBusBean(EventBusBean.MARKET_DEL, marketBean))
            } else {
                marketOptDao.insert(marketBean.dataBean!!)
                v.isSelected = true
                v.text = "删除自选"
                mView?.showToast("添加自选成功")
                EventBus.getDefault().post(EventBusBean(EventBusBean.MARKET_ADD, marketBean))
            }
        } catch (e: Exception) {
            if (isDelete) {
                mView?.showToast("取消自选失败")
            } else {
                mView?.showToast("添加自选失败")
            }
        }
    }


    /**
     * isRefresh goes unchanged to responseData so the view can tell a refresh from a first load.
     * Only error == 0 counts as success. Otherwise the server's msg goes to onMainFailure, while
     * transport errors call it with no message.
     */
    fun requestData(code: String, isRefresh: Boolean = false) {
        registerLifeManagement(
            DataRepository.get().getQuotesInfo(code)
                .compose(SchedulerTransformer())
                .subscribe({ bean: BaseHttpBean<MarketDetailBean> ->
                    if (bean.error == 0) {
                        mView?.responseData(bean.data, isRefresh)
                    } else {
                        mView?.onMainFailure(bean.msg)
                    }
                }, {
                    mView?.onMainFailure()
                })
        )
    }

    fun requestChartData(code: String, interval: String) {
        registerLifeManagement(
            DataRepository.get().getQuotesChartData(code, interval)
                .compose(SchedulerTransformer())
                .subscribe({ it: BaseHttpBean<JsonObject> ->
                    if (it.error == 0) {
                        // If data or its "lists" array is missing, json is null, Gson returns a
                        // null list, and that null is passed to the view as is.
                        val json = it.data?.getAsJsonArray("lists")
                        val list: ArrayList<MarketChartBean>? = Gson().fromJson(
                            json,
                            object : TypeToken<ArrayList<MarketChartBean?>?>() {}.type
                        )
                        // interval is echoed back so the view can match each response to the
                        // period it requested.
                        mView?.responseChartData(interval, list)
                    } else {
                        mView?.onChartFailure()
                    }
                }, {
                    mView?.onChartFailure()
                })
        )
    }

}
