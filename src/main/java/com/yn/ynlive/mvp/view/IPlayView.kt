/*
 * Delivers video data or a load error, each tagged with the refresh and load-more flags.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.video.VideoBean

interface IPlayView : IBaseContract.View {

    fun responseVideo(data: VideoBean?, isRefresh: Boolean, isLoadMore: Boolean)

    fun loadError(msg: String? = null, isRefresh: Boolean, isLoadMore: Boolean)
}
