/*
 * Delivers live index data and signals when loading ends, with isError false by default.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.video.VideoIndexBean

interface ILiveSearchFragmentView : IBaseContract.View {
    fun responseLive(data: VideoIndexBean?)
    fun onLoadOver(isError: Boolean = false)
}
