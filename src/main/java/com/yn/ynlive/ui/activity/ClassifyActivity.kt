/*
 * Parses a JSON string array of category names from the starting intent, lays them out in an
 * OptionLayout with the passed index preselected, and sends the tapped position back to the caller
 * before closing. The bar's function icon closes the screen without setting a result here.
 */
package com.yn.ynlive.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.EmptyPresenter
import com.yn.ynlive.mvp.view.IEmptyView
import com.yn.ynlive.widget.OptionLayout
import com.yn.ynlive.widget.StatusBar

/**
 * All market categories: shows the tab names handed over in ACTIONNAV with INDEX chosen, and
 * answers RESULT_OK with the picked INDEX.
 */
class ClassifyActivity : BaseActivity<EmptyPresenter>(), IEmptyView {

    @BindView(R.id.iv_bar_break) lateinit var ivBarBreak: ImageView
    @BindView(R.id.tv_bar_title) lateinit var tvBarTitle: TextView
    @BindView(R.id.iv_bar_function) lateinit var ivBarFunction: ImageView
    @BindView(R.id.ol_content) lateinit var olContent: OptionLayout

    companion object {
        const val INDEX = "index"
        const val ACTIONNAV = "actionNav"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classify, StatusBar.Theme.THEME1)
        tvBarTitle.text = "全部分类"
        // A missing extra gives Gson a null string, for which it returns null, so the list falls
        // back to empty; malformed JSON throws JsonSyntaxException.
        val names = Gson().fromJson(intent.getStringExtra(ACTIONNAV), Array<String>::class.java) ?: arrayOf()
        // Without INDEX the first option, position 0, is preselected.
        olContent.setOptions(names.toList(), intent.getIntExtra(INDEX, 0))
        olContent.setOnOptionClickListener(object : OptionLayout.OnOptionClickListener {
            override fun onOptionClick(position: Int) {
                // The position is the tapped name's place in the list, e.g. 2 for the third name,
                // and goes back under the same INDEX key the caller used to preselect.
                setResult(Activity.RESULT_OK, Intent().putExtra(INDEX, position))
                finish()
            }
        })
    }

    /**
     * The clicked view is ignored; any tap here just finishes.
     */
    @OnClick(R.id.iv_bar_function)
    fun onClick(v: View) {
        finish()
    }
}
