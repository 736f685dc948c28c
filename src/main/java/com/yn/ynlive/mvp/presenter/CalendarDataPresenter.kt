/*
 * Presenter that loads calendar data from DataRepository and hands the results to its
 * ICalendarDataView. Each request runs through SchedulerTransformer and is passed to
 * registerLifeManagement. Responses with a nonzero error code go to the view's error callback with
 * the server message. Thrown failures go to the same callback with no message.
 */
package com.yn.ynlive.mvp.presenter

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ICalendarDataView
import com.yn.ynlive.mvp.viewmodel.CalendarDataBean
import io.reactivex.functions.Consumer

class CalendarDataPresenter:BasePresenter<ICalendarDataView>() {

    override fun onInitialized() {
    }


    /**
     * 请求导航数据
     */
    fun requestNav() {
        registerLifeManagement(DataRepository.get().getCalendarDataNav()
                .compose(SchedulerTransformer())
                .subscribe(
                        Consumer {
                            // Only an error code of zero counts as success, even when the request
                            // itself completed.
                            if(it.error != 0){
                                mView?.onNavError(it.msg)
                            } else {
                                // Both the hot and the cate lists come from the same response, and
                                // each is null when data is null.
                                mView?.responseNav(it.data?.hot)
                                mView?.responseTypes(it.data?.cate)
                            }
                        },
                        Consumer<Throwable> {
                            // Unlike the server-error branch, this branch passes no message.
                            mView?.onNavError()
                        }))
    }

    fun requestContent(id: Int) {
        registerLifeManagement(DataRepository.get().getCalendarDataList(id)
                .compose(SchedulerTransformer())
                .subscribe(
                        Consumer {
                            if(it.error != 0){
                                mView?.onContentError(it.msg)
                            }else {
                                val gson = Gson()
                                // The cast throws if data is not a JsonObject, and RxJava then
                                // routes that throw to the error consumer below. The anonymous
                                // TypeToken keeps the List element type for Gson.
                                mView?.responseContent(gson.fromJson((it.data as JsonObject).getAsJsonArray("lists"), object : TypeToken<List<CalendarDataBean>>() {}.type))
                            }
                        },
                        Consumer<Throwable>{
                            mView?.onContentError()
                        }
                )
        )
    }

    fun requestInfo(type: String, code: String) {
        registerLifeManagement(DataRepository.get().getCalendarDataContent(type, code)
                .compose(SchedulerTransformer())
                .subscribe(
                        Consumer {
                            Log.i("","")
                        },
                        Consumer<Throwable>{
                        }
                )
        )
    }

}
