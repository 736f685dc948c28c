package com.yn.ynlive.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.MainPresenter
import com.yn.ynlive.mvp.view.IMainView
import com.yn.ynlive.ui.fragment.FlashHeadFragment
import com.yn.ynlive.ui.fragment.CalendarFragment
import com.yn.ynlive.ui.fragment.LiveFragment
import com.yn.ynlive.ui.fragment.MarketFragment

/**
 * The main shell: the four main tabs share one container and are switched by hide/show from the
 * bottom bar. On start it asks for the init config and the update check, and starts tracking the
 * network state.
 */
class MainActivity : BaseActivity<MainPresenter>(), IMainView {

    private val tabFragments = arrayOfNulls<Fragment>(4)
    private var currentTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val bar = findViewById<ViewGroup>(R.id.main_tabs)
        for (i in 0 until bar.childCount) {
            bar.getChildAt(i).setOnClickListener { selectTab(i) }
        }
        findViewById<View>(R.id.main_setting).setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        // Tabs restored with saved state are taken up again, not added a second time.
        for (i in tabFragments.indices) tabFragments[i] = supportFragmentManager.findFragmentByTag("tab$i")
        selectTab(0)
        mPresenter?.requestInitConfig()
        mPresenter?.requestUpgrade()
        mPresenter?.initConnection()
    }

    /**
     * The fragment of each tab, in bottom-bar order; a tab joins here once its screen is in the build.
     */
    private fun newTab(index: Int): Fragment? = when (index) {
        0 -> LiveFragment()
        1 -> FlashHeadFragment()
        2 -> MarketFragment()
        3 -> CalendarFragment()
        else -> null
    }

    private fun selectTab(index: Int) {
        if (index == currentTab) return
        val bar = findViewById<ViewGroup>(R.id.main_tabs)
        for (i in 0 until bar.childCount) {
            bar.getChildAt(i).isSelected = i == index
        }
        val transaction = supportFragmentManager.beginTransaction()
        tabFragments.forEachIndexed { i, tab -> if (i != index && tab != null) transaction.hide(tab) }
        val shown = tabFragments[index]
        if (shown != null) {
            transaction.show(shown)
        } else {
            newTab(index)?.let {
                tabFragments[index] = it
                transaction.add(R.id.main_content, it, "tab$index")
            }
        }
        transaction.commitAllowingStateLoss()
        currentTab = index
    }

    override fun responseInitConfig() {
    }

    override fun onDestroy() {
        mPresenter?.onDestroy()
        super.onDestroy()
    }
}
