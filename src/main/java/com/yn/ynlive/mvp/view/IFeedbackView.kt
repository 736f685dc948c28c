/*
 * Reports whether a feedback submission succeeded or failed.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract

interface IFeedbackView : IBaseContract.View {
    fun success()

    fun error()
}
