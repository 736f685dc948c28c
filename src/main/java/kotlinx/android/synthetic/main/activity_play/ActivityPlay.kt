/* Stands in for kotlinx.android.synthetic output of layout activity_play (views PlayActivity uses). */
package kotlinx.android.synthetic.main.activity_play

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import com.superplayer.library.SuperPlayer
import com.yn.ynlive.R
import com.yn.ynlive.widget.YnRefreshLayout

/**
 * Every access repeats the findViewById search of the view tree; a caller can keep the result in a
 * local instead.
 */
val Activity.play_root_view: LinearLayout get() = findViewById(R.id.play_root_view)
val Activity.play_refresh: YnRefreshLayout get() = findViewById(R.id.play_refresh)
val Activity.play_list: RecyclerView get() = findViewById(R.id.play_list)
/**
 * Typed as the SuperPlayer class, so callers reach its player methods without a cast.
 */
val Activity.view_super_player: SuperPlayer get() = findViewById(R.id.view_super_player)
