/*
 * Renders live-index rows from VideoCourseListBean items, each with a title, a Glide-loaded cover
 * and an action button. The button listener is attached again on every bind and captures that
 * bind's item, so a recycled row always acts on the entry it currently shows.
 */
package com.yn.ynlive.ui.adapter

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseListBean
import com.yn.ynlive.ui.activity.PlayActivity
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.JumpUtils

class LiveIndexAdapter(data: MutableList<VideoCourseListBean>) :
    BaseQuickAdapter<VideoCourseListBean, BaseViewHolder>(R.layout.list_live_index, data) {

    override fun convert(helper: BaseViewHolder?, item: VideoCourseListBean?) {
        helper?.setText(R.id.list_live_index_title, item?.title)


        GlideApp.with(mContext).load(item?.picture)
            .error(R.mipmap.icon_def)
            .placeholder(R.mipmap.icon_def)
            .into(helper?.getView(R.id.list_live_index_img)!!)

        // Without a target class the item is played directly, otherwise it is routed via JumpUtils
        helper.getView<View>(R.id.list_live_index_btn)?.setOnClickListener {
            // isNullOrEmpty treats a null item, a null o_class and an empty string alike, so all
            // three take the PlayActivity path.
            if(item?.o_class.isNullOrEmpty()){
                val intent = Intent(mContext, PlayActivity::class.java)
                // Only the item's id is passed on, under the extra key id.
                intent.putExtra("id", item?.id)
                mContext.startActivity(intent)
            }else{
                JumpUtils.jump(mContext,item)
            }
        }


    }
}
