/*
 * Presenter for a calendar data detail screen. It fetches an entry's content through
 * DataRepository, splits the returned result array into info, chart and history sections and
 * passes each to the view. It also pages in further history from a last time. Both requests run
 * through SchedulerTransformer and are registered with registerLifeManagement. isRefresh decides
 * whether an outcome closes the pull-to-refresh view or drives the full-page load-state view.
 */
package com.yn.ynlive.mvp.presenter

import android.text.Html
import android.text.Spanned

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.R
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ICalendarDataActivityView
import com.yn.ynlive.mvp.viewmodel.CalendarDataDetailBean
import com.yn.ynlive.mvp.viewmodel.CalendarDataDetailHistoryBean
import com.yn.ynlive.mvp.viewmodel.CalendarDataDetailInfoBean
import com.yn.ynlive.mvp.viewmodel.HistoryChartBean

import io.reactivex.functions.Consumer

class CalendarDataActivityPresenter:BasePresenter<ICalendarDataActivityView>() {

    /**
     * On a nonzero error code, a refresh shows the message as a toast (if any) and calls
     * finishRefresh(200). A first load shows the message on the full-page remind view instead.
     */
    fun requestInfo(type:String,code:String,isRefresh:Boolean = false) {
        registerLifeManagement(DataRepository.get().getCalendarDataContent(type,code).compose(SchedulerTransformer()).subscribe(Consumer {
            if (it.error != 0) {
                if (isRefresh) {
                    if (!it.msg.isNullOrBlank()) {
                        mView?.showToast(it.msg)
                    }
                    mView?.getRefreshView()?.finishRefresh(200)
                } else {
                    mView?.getUiLoad()?.onRemindView1(it.msg,R.mipmap.icon_live_no_find)
                }
            } else {
                val gson = Gson()
                // data is cast to JsonObject and its result array is parsed into sections; each
                // section keeps its own payload under a nested data key.
                val list = gson.fromJson<List<CalendarDataDetailBean>>((it.data as JsonObject).getAsJsonArray("result")
                        ,object :TypeToken<List<CalendarDataDetailBean>>(){}.type)
                // An empty or missing result shows the empty remind view even during a refresh. It
                // then returns before any section is drawn.
                if (list == null ||list.size == 0) {
                    mView?.getUiLoad()?.onRemindView1(" 数据为空",R.mipmap.icon_live_no_find)
                    if (isRefresh) {
                        mView?.getRefreshView()?.finishRefresh(200)
                    }
                    return@Consumer
                }
                list.forEach {
                    val data = it.data
                    val jsonElement = data?.get("data")
                    // Sections of any other type are skipped. For example, a result holding an
                    // info element and a history element calls initInfoView, then initHistoryView,
                    // and never initChartView.
                    when(it.type) {
                        "info" ->{
                            val bean = gson.fromJson(jsonElement,CalendarDataDetailInfoBean::class.java)
                            mView?.initInfoView(bean)
                        }
                        "chart" ->{
                            val chartList = gson.fromJson<List<HistoryChartBean.DataBean>>(jsonElement
                                    ,object :TypeToken<List<HistoryChartBean.DataBean>>(){}.type)
                            mView?.initChartView(chartList)
                        }
                        "history" ->{
                            val historyDataList = gson.fromJson<List<CalendarDataDetailHistoryBean>>(jsonElement
                                    ,object :TypeToken<List<CalendarDataDetailHistoryBean>>(){}.type)
                            mView?.initHistoryView(historyDataList)
                        }
                    }
                }
                // The refresh or load state is closed only after every section has been passed to
                // the view.
                if (isRefresh) {
                    mView?.getRefreshView()?.finishRefresh(200)
                } else {
                    mView?.getUiLoad()?.onComplete()
                }
            }
        },Consumer {
            // On a request failure the throwable is ignored. A refresh is closed, or a first load
            // switches to the failure view.
            if (isRefresh) {
                mView?.getRefreshView()?.finishRefresh(200)
            } else {
                mView?.getUiLoad()?.onFailure()
            }
        }))
    }

    /**
     * Builds HTML with the label in grey followed by the content. It returns null when content is
     * null, so the caller can tell that there is no value.
     */
    fun getHtmlFont(label:String,content:String?): Spanned? {
        if (content == null) return null
        return Html.fromHtml("<font color='#999999'>$label</font>$content")
    }

    /**
     * Requests the next page of history for type and code from lastTime and appends it through the
     * view's loadMore.
     */
    fun loadMore(type:String,code:String,lastTime:String) {
        registerLifeManagement(DataRepository.get().calendarDataHistoryLoadMore(type
                ,code,lastTime)
                .compose(SchedulerTransformer())
                .subscribe(Consumer {
                    if (it.error != 0) {
                        if (!it.msg.isNullOrBlank()) {
                            mView?.showToast(it.msg)
                        }
                        mView?.getRefreshView()?.finishLoadMore(200)
                    } else {
                        // Unlike requestInfo, result is read directly from data without a cast to
                        // JsonObject.
                        val list = Gson().fromJson<List<CalendarDataDetailHistoryBean>>(it.data?.get("result")
                                , object :TypeToken<List<CalendarDataDetailHistoryBean>>(){}.type)
                        // An empty page ends paging with a toast and calls finishLoadMore without
                        // the 200 delay used on errors. A non-empty page goes to mView.loadMore,
                        // and finishLoadMore is not called here.
                        if (list == null || list.size == 0) {
                            mView?.showToast("已无更多数据")
                            mView?.getRefreshView()?.finishLoadMore()
                        } else {
                            mView?.loadMore(list)
                        }
                    }
                },Consumer {
                    mView?.getRefreshView()?.finishLoadMore()
                }))
    }

    override fun onInitialized() {

    }
}
