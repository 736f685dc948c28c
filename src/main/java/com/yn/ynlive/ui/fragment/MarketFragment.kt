/*
 * Hosts the market screen: a segmented tab bar switches the R.id.market_content container between
 * a watchlist child fragment (tab 0) and a second market fragment (any other tab). Both are
 * created on first use and kept alive by hiding rather than removing. The nav bar's edit checkbox
 * and delete button act on the watchlist only: clicks are passed to MarketOptFragment, which
 * reports back through changeDelStatus. mLastShowFragment links onTabSelect and replaceFragment,
 * and it is updated after each transaction so the next switch knows what to hide.
 */
package com.yn.ynlive.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import butterknife.BindView
import butterknife.OnClick
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseFragment
import com.yn.ynlive.mvp.presenter.MarketPresenter
import com.yn.ynlive.mvp.view.IMarketView
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.tab.SegmentTabLayout
import com.yn.ynlive.widget.tab.listener.OnTabSelectListener

class MarketFragment:BaseFragment<MarketPresenter>(), IMarketView, OnTabSelectListener {

    @BindView(R.id.market_nav_left) lateinit var vNavLeft:CheckBox
    @BindView(R.id.market_nav_right) lateinit var vNavRight:ImageView
    @BindView(R.id.market_navigation_bar) lateinit var vNavigationBar:SegmentTabLayout

    /**
     * Fragment currently shown in market_content; replaceFragment hides it before showing the next
     * one.
     */
    private var mLastShowFragment:BaseFragment<*>? = null
    private var mMarketOptFragment:MarketOptFragment?=null
    private var mMarketSolFragment:MarketSolFragment?=null

    override fun onInitialize(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.fragment_market, StatusBar.Theme.THEME1)

        // The order of the market_tab array must match onTabSelect, where index 0 is the watchlist
        // and any other index is the second fragment.
        vNavigationBar.setTabData(resources.getStringArray(R.array.market_tab))
        vNavigationBar.setOnTabSelectListener(this)
        // Child fragments restored from saved state are taken up again rather than added twice,
        // and the other market tab is hidden.
        mMarketOptFragment = childFragmentManager.fragments.filterIsInstance<MarketOptFragment>().firstOrNull()
        mMarketSolFragment = childFragmentManager.fragments.filterIsInstance<MarketSolFragment>().firstOrNull()
        mLastShowFragment = mMarketSolFragment
        onTabSelect(0)
    }

    @OnClick(R.id.market_nav_left,R.id.market_nav_right)
    fun onClick(view: View){
        when(view.id){
            R.id.market_nav_left -> {   //编辑自选
                // The delete button shows only while edit mode is on, so checking the box shows it
                // and unchecking hides it.
                vNavRight.visibility=if (vNavLeft.isChecked) View.VISIBLE else View.GONE
                // editorOptional returns false while the watchlist adapter does not exist yet, and
                // the checkbox is reset and the delete button hidden then. If the watchlist fragment
                // itself is null, the `!!` throws.
                if (!mMarketOptFragment?.editorOptional(vNavLeft.isChecked)!!) {   //编辑失败
                    vNavLeft.isChecked = false
                    vNavRight.visibility = View.GONE
                }
            }
            R.id.market_nav_right -> {  //删除自选/批量删除自选
                mMarketOptFragment?.deleteOptional()
            }
        }
    }

    //===============================================================
    //=====================切换fragment start========================
    //===============================================================

    //切换fragment
    override fun onTabSelect(position: Int) {
        // Example: on the first tap of tab 1, MarketSolFragment is created, both nav buttons are
        // hidden, and the watchlist's show flag is set to false.
        val showFragment:BaseFragment<*> = if(position==0){
            mMarketOptFragment = mMarketOptFragment ?: MarketOptFragment()
            onNavFunctionShow(true)
            // This can run before the watchlist is added and before its data arrives; its adapter
            // is still null then, so sending codes does nothing yet.
            mMarketOptFragment?.onFragmentShowState(true)
            mMarketOptFragment!!
        } else {
            mMarketSolFragment = mMarketSolFragment ?: MarketSolFragment()
            onNavFunctionShow(false)
            mMarketOptFragment?.onFragmentShowState(false)
            mMarketSolFragment!!
        }
        replaceFragment(showFragment)
        mLastShowFragment = showFragment
    }

    override fun onTabReselect(position: Int) {}

    //修改自选删除状态
    override fun changeDelStatus(isSel:Boolean){
        // True when at least one watchlist row is ticked, as computed by
        // MarketOptFragment.changeDelStatus.
        vNavRight.isSelected=isSel
    }

    //调整nav导航栏
    private fun onNavFunctionShow(isShowFunBtn:Boolean){
        // The checkbox keeps its checked state across tab switches. Returning to tab 0 with edit
        // mode still on shows the delete button again, and with it off only the checkbox is
        // visible.
        val state=if(isShowFunBtn) View.VISIBLE else View.GONE
        vNavLeft.visibility=state
        vNavRight.visibility=state
        if (!vNavLeft.isChecked){
            vNavRight.visibility=View.GONE
        }
    }

    //切换fragment核心代码
    private fun replaceFragment(toFragment:BaseFragment<*>){
        val transaction = childFragmentManager.beginTransaction()

        //隐藏上一个展示的fragment
        if (mLastShowFragment != null) {
            transaction.hide(mLastShowFragment!!)
        }

        // A fragment that is already added, including one restored by childFragmentManager, is
        // only shown, because adding an already added fragment throws.
        if (toFragment.isAdded) {
            transaction.show(toFragment)
        } else {
            transaction.add(R.id.market_content, toFragment)
        }

        // commitAllowingStateLoss lets a tab switch run even after the host's state was saved, at
        // the cost that this change may not be restored.
        transaction.commitAllowingStateLoss()
    }

    //===============================================================
    //=====================切换fragment end=========================
    //==============================================================
}
