/* Stands in for kotlinx.android.synthetic output of layout activity_live_search (views LiveSearchActivity uses). */
package kotlinx.android.synthetic.main.activity_live_search

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.wang.avi.AVLoadingIndicatorView
import com.yn.ynlive.R
import com.yn.ynlive.widget.flowlayout.TagFlowLayout

/**
 * Each getter runs findViewById on every access and returns the view only while this layout is the
 * activity's content.
 */
val Activity.live_search: EditText get() = findViewById(R.id.live_search)
val Activity.live_search_del: View get() = findViewById(R.id.live_search_del)
val Activity.live_search_function: TextView get() = findViewById(R.id.live_search_function)
val Activity.live_search_history: TagFlowLayout get() = findViewById(R.id.live_search_history)
val Activity.live_search_history_root: View get() = findViewById(R.id.live_search_history_root)
/**
 * The loading container is a plain View and its indicator a separate AVLoadingIndicatorView
 * property, so callers can show the container and drive the animation apart.
 */
val Activity.live_search_loading: View get() = findViewById(R.id.live_search_loading)
val Activity.live_search_loading_iv: AVLoadingIndicatorView get() = findViewById(R.id.live_search_loading_iv)
