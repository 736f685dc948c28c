package com.yn.ynlive.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.SettingPresenter
import com.yn.ynlive.mvp.view.ISettingView
import com.yn.ynlive.util.GlideCacheUtil
import com.yn.ynlive.widget.StatusBar

/**
 * The settings screen, opened from the main shell: rate the app in the store, clear the image
 * cache, and open the feedback screen.
 */
class SettingActivity : BaseActivity<SettingPresenter>(), ISettingView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting, StatusBar.Theme.THEME1)
        findViewById<TextView>(R.id.base_title_title).text = "设置"
        findViewById<View>(R.id.base_title_back).setOnClickListener { finish() }
        findViewById<View>(R.id.setting_score).setOnClickListener { mPresenter?.score() }
        findViewById<View>(R.id.setting_clear).setOnClickListener { mPresenter?.clear() }
        showCacheSize()
        findViewById<View>(R.id.setting_feedback).setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
    }

    /** The disk cache is cleared on its own thread; its size shows again once that is done. */
    override fun clear() {
        GlideCacheUtil.getInstance().afterDiskClear(Runnable { showCacheSize() })
    }

    /** The 清除缓存 row names the size of the image cache. */
    private fun showCacheSize() {
        val size = GlideCacheUtil.getInstance().getCacheSize(this)
        findViewById<TextView>(R.id.setting_clear).text = "清除缓存  " + Formatter.formatFileSize(this, size)
    }
}
