/* Stands in for kotlinx.android.synthetic output of layout activity_course_list (views CourseListActivity uses). */
package kotlinx.android.synthetic.main.activity_course_list

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.yn.ynlive.R
import com.yn.ynlive.widget.YnRefreshLayout

val Activity.course_list_refresh: YnRefreshLayout get() = findViewById(R.id.course_list_refresh)
val Activity.course_list_content: RecyclerView get() = findViewById(R.id.course_list_content)
val Activity.action_title: TextView get() = findViewById(R.id.action_title)
/**
 * Here action_left is a TextView, while activity_course declares it an ImageView, so the package a
 * caller imports decides the type it gets.
 */
val Activity.action_left: TextView get() = findViewById(R.id.action_left)
