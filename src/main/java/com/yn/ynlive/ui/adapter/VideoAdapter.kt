/*
 * Binds each VideoBean.Lists entry to a list_play row, showing its title and switching the row
 * between a playing style and an idle style. The isPlaying flag decides the style. It sets the
 * selected state of the content and image views, shows or hides the animated GIF indicator, and
 * picks between two title colors.
 */
package com.yn.ynlive.ui.adapter

import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.video.VideoBean
import com.yn.ynlive.ui.global.GlideApp

class VideoAdapter(data : MutableList<VideoBean.Lists>) : BaseQuickAdapter<VideoBean.Lists, BaseViewHolder>(R.layout.list_play ,data) {

    override fun convert(helper: BaseViewHolder?, item: VideoBean.Lists?) {

        val vContent = helper?.getView<ConstraintLayout>(R.id.list_play_content)
        val vTitle   = helper?.getView<TextView>(R.id.list_play_title)
        val vAnim    = helper?.getView<ImageView>(R.id.list_play_anim)
        val vImg     = helper?.getView<View>(R.id.list_play_img)

        vTitle?.text = item?.title

        // Both branches set every styled property because row views are recycled and would
        // otherwise keep the previous entry's look. A null item falls into the idle branch.
        if (item?.isPlaying == true) {

            vContent?.isSelected = true
            vImg?.isSelected = true
            vAnim?.visibility = View.VISIBLE
            vTitle?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color5))

            GlideApp.with(mContext).asGif().load(R.drawable.icon_playing).into(vAnim!!)

        }
        else {

            vContent?.isSelected = false
            vImg?.isSelected = false
            vAnim?.visibility = View.GONE
            vTitle?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
        }
    }
}
