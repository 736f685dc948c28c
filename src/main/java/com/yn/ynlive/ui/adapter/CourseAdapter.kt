/*
 * Binds each VideoCourseBean.Lists entry into a list_course row: title, order and view texts come
 * preformatted from the item, and Glide loads the cover picture asynchronously into the image
 * view.
 */
package com.yn.ynlive.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseBean
import com.yn.ynlive.ui.global.GlideApp

class CourseAdapter(data: MutableList<VideoCourseBean.Lists>) :
    BaseQuickAdapter<VideoCourseBean.Lists,BaseViewHolder>(R.layout.list_course, data) {

    override fun convert(helper: BaseViewHolder?, item: VideoCourseBean.Lists?) {
        helper?.setText(com.yn.ynlive.R.id.list_course_title,item?.title)
        helper?.setText(com.yn.ynlive.R.id.list_course_num,item?.orders_str)
        helper?.setText(com.yn.ynlive.R.id.list_course_learn_num,item?.views_str)

        // The same default icon serves as placeholder and error image, so a failed load looks like
        // one that is still loading.
        GlideApp.with(mContext).load(item?.picture)
            .error(R.mipmap.icon_def)
            .placeholder(R.mipmap.icon_def)
            .into(helper?.getView(R.id.list_course_img)!!)

    }

}
