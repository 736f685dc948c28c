/*
 * Routes a JumpBean to an activity. jump returns early on a null context or bean and dispatches on
 * o_class. Only "video" is handled, and any other class does nothing. jumpVideo then picks the
 * target activity by o_action.
 */
package com.yn.ynlive.util

import android.content.Context
import android.content.Intent
import com.yn.ynlive.mvp.viewmodel.JumpBean
import com.yn.ynlive.ui.activity.CourseActivity
import com.yn.ynlive.ui.activity.CourseListActivity
import com.yn.ynlive.ui.activity.PlayActivity

class JumpUtils {
    companion object {
        fun jump(mContext: Context?, bean: JumpBean?) {
            if (mContext == null || bean == null)
                return

            when (bean.o_class) {
                "video" ->
                    jumpVideo(mContext, bean)
            }
        }

        private fun jumpVideo(mContext: Context, bean: JumpBean) {
            // Unknown actions also do nothing. "detail" and "videodetail" pass o_id on as the Int "id"
            // extra.
            if (bean.o_action == null) return
            when (bean.o_action) {
                "detail" -> {
                    val i = Intent(mContext, PlayActivity::class.java)
                    // toIntOrNull turns a null or non-numeric o_id into null, so the extra is null
                    // instead of throwing.
                    i.putExtra("id", bean.o_id?.toIntOrNull())
                    mContext.startActivity(i)
                }
                "more" -> {
                    // "more" opens the list screen with no extras.
                    mContext.startActivity(Intent(mContext, CourseListActivity::class.java))
                }
                "videodetail" -> {
                    val i = Intent(mContext, CourseActivity::class.java)
                    i.putExtra("picture", "R.mipmap.icon_course_def")
                    i.putExtra("id", bean.o_id?.toIntOrNull())
                    mContext.startActivity(i)
                }
            }
        }
    }
}
