/*
 * Loads one day's calendar data and hands the outcome to the attached view. Each requestDate call
 * makes a single request, and its isRefresh flag decides which view callbacks receive the result:
 * refresh or refreshError for a refresh, and responseDate or uiLoad's onFailure for a normal load.
 * Every callback first checks mView for null, so a result that arrives while no view is attached
 * is dropped.
 */
package com.yn.ynlive.mvp.presenter

import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ICalendarSolItemView
import com.yn.ynlive.mvp.viewmodel.BaseHttpBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolBeanHttp

/**
 * 日历界面的Presenter.
 */

class CalendarSolItemPresenter : BasePresenter<ICalendarSolItemView>() {

    override fun onInitialized() {}

    /**
     * date is passed unchanged to getCalendarIndex, and the subscription is handed to
     * registerLifeManagement; leaving out isRefresh selects the normal-load path.
     */
    fun requestDate(date: String, isRefresh: Boolean = false) {

        registerLifeManagement(
                DataRepository.get()
                        .getCalendarIndex(date)
                        .compose(SchedulerTransformer<BaseHttpBean<CalendarSolBeanHttp>>())
                        .subscribe(
                                { (data: CalendarSolBeanHttp?, msg: String?, error: Int) ->
                                    if (isRefresh) {
                                        // The response body is destructured as data, msg, error,
                                        // and a non-zero error counts as failure even though the
                                        // call itself completed; msg is forwarded so the view can
                                        // show the server's text.
                                        if (error != 0) {
                                            if (mView != null)
                                                mView!!.refreshError(msg)
                                        } else {
                                            if (mView != null)
                                                // data can be null here; list, event and holiday
                                                // then all reach the view as null.
                                                mView!!.refresh(data?.list, data?.event, data?.holiday)
                                        }
                                    } else {
                                        if (error != 0) {
                                            if (mView != null)
                                                // uiLoad is nullable, so a view without one silently
                                                // ignores the failure.
                                                mView!!.uiLoad?.onFailure()
                                        } else {
                                            if (mView != null)
                                                mView!!.responseDate(data?.list, data?.event, data?.holiday)
                                        }
                                    }
                                },
                                {
                                    // Stream errors end up here; unlike the error-code path,
                                    // refreshError gets no message.
                                    if (isRefresh) {
                                        if (mView != null)
                                            mView!!.refreshError()
                                    } else {
                                        if (mView != null)
                                            mView!!.uiLoad?.onFailure()
                                    }
                                }
                        )
        )

    }
}
