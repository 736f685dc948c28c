/* Stands in for kotlinx.android.synthetic output of layout activity_course (views CourseActivity uses). */
package kotlinx.android.synthetic.main.activity_course

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.yn.ynlive.R
import com.yn.ynlive.widget.YnRefreshLayout

/**
 * Looked up again on every access, not cached; it only finds the view while this activity's
 * content holds this id.
 */
val Activity.course_refresh: YnRefreshLayout get() = findViewById(R.id.course_refresh)
val Activity.course_list: RecyclerView get() = findViewById(R.id.course_list)
val Activity.course_line: View get() = findViewById(R.id.course_line)
val Activity.action_bar: RelativeLayout get() = findViewById(R.id.action_bar)
/**
 * In this layout the title bar's left and right views are ImageViews.
 */
val Activity.action_title: TextView get() = findViewById(R.id.action_title)
val Activity.action_left: ImageView get() = findViewById(R.id.action_left)
val Activity.action_right: ImageView get() = findViewById(R.id.action_right)
