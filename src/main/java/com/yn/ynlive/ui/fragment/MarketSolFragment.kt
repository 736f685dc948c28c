/*
 * Shows a market screen whose sliding tab bar and pager are built from navigation entries the
 * presenter delivers. onInitialize sets the layout and asks the presenter for navigation, and
 * responseNavigation then builds one item fragment per entry, keeps the tab names and wires the
 * adapter and tab bar. The more icon opens ClassifyActivity with the current tab index and the tab
 * names as JSON. The index it returns under request code 101 selects a tab.
 */
package com.yn.ynlive.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import butterknife.BindView
import butterknife.OnClick

import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseFragment
import com.yn.ynlive.base.BaseFragmentAdapter
import com.yn.ynlive.mvp.presenter.MarketSolPresenter
import com.yn.ynlive.mvp.view.IMarketSolView
import com.yn.ynlive.mvp.viewmodel.MarketNavBean
import com.yn.ynlive.ui.activity.ClassifyActivity
import com.yn.ynlive.widget.tab.SlidingTabLayout

class MarketSolFragment : BaseFragment<MarketSolPresenter>(), IMarketSolView {
    @BindView(R.id.market_sol_nav)
    lateinit var vSlidNavigation: SlidingTabLayout

    @BindView(R.id.market_sol_content)
    lateinit var mSlidContent: ViewPager

    /**
     * Stays null until responseNavigation runs, so an early tap sends null tab names.
     */
    var tabs: List<String>? = null

    override fun onInitialize(savedInstanceState: Bundle?) {

        setContentView(R.layout.fragment_market_sol)

        mPresenter?.requestNavigation()

    }

    @OnClick(R.id.iv_more)
    fun onClick(v: View) {
        if (v.id == R.id.iv_more) {
            try {
                val intent = Intent(context, ClassifyActivity::class.java)
                intent.putExtra(ClassifyActivity.INDEX, vSlidNavigation.currentTab)
                intent.putExtra(ClassifyActivity.ACTIONNAV, Gson().toJson(tabs))
                // Request code 101 must match the check in onActivityResult, or the returned index
                // is ignored.
                startActivityForResult(intent, 101)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    override fun responseNavigation(navs: List<MarketNavBean>?) {
        getUiLoad().onComplete()
        val tabNames: MutableList<String> = ArrayList()
        val mFragments = ArrayList<MarketSolItemFragment>()
        // An empty list leaves both the tab bar and the pager with no pages.
        for (nav in navs!!) {
            tabNames.add(nav.name)
            var itemFragment: MarketSolItemFragment? = null
            val bundle = Bundle()
            // Only the entry coded "MAIN" gets isMainMarket set to true, while every entry gets
            // its marketCode.
            if (nav.code == "MAIN") {
                itemFragment = MarketSolItemFragment()
                bundle.putBoolean("isMainMarket", true)
            } else {
                itemFragment = MarketSolItemFragment()
            }
            bundle.putString("marketCode", nav.code)
            itemFragment.arguments = bundle
            mFragments.add(itemFragment)
        }
        this.tabs = tabNames
        mSlidContent.adapter = BaseFragmentAdapter(childFragmentManager, mFragments)
        vSlidNavigation.setViewPager(mSlidContent, tabNames.toTypedArray())

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no data comes back, the thrown exception is caught and the current tab stays as it
        // was.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                val index = data?.getIntExtra(ClassifyActivity.INDEX, 0) ?: throw NullPointerException()
                vSlidNavigation.currentTab = index
            } catch (e: Exception) {
            }

        }
    }

}
