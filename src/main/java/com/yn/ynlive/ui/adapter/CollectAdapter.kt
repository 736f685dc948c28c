/*
 * Binds collected live items to list_collect rows, using text-live info or app info depending on
 * the item's type. Each row's cancel button asks LiveCollectUtils to remove the collection and, on
 * success, drops the item from this adapter's list.
 */
package com.yn.ynlive.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.LiveCollectUtils
import com.yn.ynlive.widget.ToastUtil

class CollectAdapter(data: List<LiveBean>) : BaseQuickAdapter<LiveBean, BaseViewHolder>(R.layout.list_collect, data) {

    override fun convert(helper: BaseViewHolder?, item: LiveBean?) {// 设置数据
        var content: String?
        var name: String?
        var img: String?
        var default: Int
        // A non-null type other than "room" selects txtLiveInfo and the text default icon; a null
        // type or "room" selects appinfo.
        if (item?.type != null && item.type != "room") {
            content = item.txtLiveInfo?.room_description
            name = item.txtLiveInfo?.name
            img = item.txtLiveInfo?.app_bg2
            default = R.mipmap.icon_collect_def_txt
        } else {
            content = item?.appinfo?.room_description
            name = item?.appinfo?.name
            img = item?.appinfo?.app_bg2
            default = R.mipmap.icon_collect_def
        }
        // A null or blank description is replaced by a fixed placeholder text.
        if (content.isNullOrBlank()) {
            content = "暂无简介"
        }
        helper?.setText(R.id.item_collect_title, name)?.setText(R.id.item_collect_content, content)
        val icon = helper?.getView<ImageView>(R.id.item_collect_icon)
        GlideApp.with(mContext)
                .load(img)
                .error(default)
                .placeholder(default)
                .into(icon!!)

        // The listener is replaced on every bind, so a recycled row cancels its current item. On
        // success the item is removed from data and the whole list refreshes; on failure a toast
        // is shown and the row stays.
        helper.getView<TextView>(R.id.item_collect_cancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LiveCollectUtils.collect(mContext, item!!, true, object : LiveCollectUtils.CollectInterface {
                    override fun error(msg: String?) {
                        ToastUtil.show(mContext, "取消收藏失败")
                    }

                    override fun success(any: Any?) {
                        data.remove(item)
                        notifyDataSetChanged()
                    }
                })
            }
        })
    }
}
