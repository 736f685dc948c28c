/*
 * Binds each VideoCourseListBean into a list_course_list row with title, description, lesson count
 * and view count, then loads the cover through Glide with the default icon as placeholder and
 * fallback.
 */
package com.yn.ynlive.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.video.VideoCourseListBean
import com.yn.ynlive.ui.global.GlideApp

class CourseListAdapter(data: MutableList<VideoCourseListBean>) :
    BaseQuickAdapter<VideoCourseListBean,BaseViewHolder>(R.layout.list_course_list, data){

    override fun convert(helper: BaseViewHolder?, item: VideoCourseListBean?) {
        helper?.setText(R.id.list_course_list_title,item?.title)
        helper?.setText(R.id.list_course_list_description,item?.description)
        // Unlike the preformatted strings CourseAdapter shows, count and views are raw values
        // here, so a fixed unit suffix is appended with string templates.
        helper?.setText(R.id.list_course_list_num,"${item?.count}课时")
        helper?.setText(R.id.list_course_list_learn_num,"${item?.views}人学过")

        GlideApp.with(mContext).load(item?.picture)
            .error(R.mipmap.icon_def)
            .placeholder(R.mipmap.icon_def)
            .into(helper?.getView(R.id.list_course_list_img)!!)

    }
}
