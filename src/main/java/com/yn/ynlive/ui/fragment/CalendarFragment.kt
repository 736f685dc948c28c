/*
 * Runs a two-tab calendar screen: a segment tab bar switches between a date fragment and a data
 * fragment that share one content container. The date-picker and filter buttons show only on the
 * date tab. onInitialize removes any restored child fragments and then selects tab 0. From there,
 * onTabSelect creates each tab's fragment on first use, and replaceFragment hides the old one and
 * shows or adds the new one rather than recreating it. The filter button opens a bottom popup that
 * the presenter wires to the date fragment and its current item fragment, and sureFilter applies
 * the filter and closes that popup.
 */
package com.yn.ynlive.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import butterknife.BindView
import butterknife.OnClick

import com.yn.ynlive.R
import com.yn.ynlive.base.BaseFragment
import com.yn.ynlive.mvp.presenter.CalendarPresenter
import com.yn.ynlive.mvp.view.ICalendarView
import com.yn.ynlive.util.PopupUtil
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.tab.SegmentTabLayout
import com.yn.ynlive.widget.tab.listener.OnTabSelectListener

class CalendarFragment : BaseFragment<CalendarPresenter>(), ICalendarView, OnTabSelectListener{
    @BindView(R.id.calendar_navigation_bar)
    lateinit var vNavigationBar: SegmentTabLayout
    @BindView(R.id.calendar_filter)
    lateinit var vFilter: ImageView
    @BindView(R.id.calendar_date)
    lateinit var vDate: ImageView
    /**
     * Created on the first selection of tab 0 and then reused, so the date tab keeps its state
     * across tab switches.
     */
    private var dateFragment: BaseFragment<*>? = null
    private var dataFragment: BaseFragment<*>? = null
    /**
     * The fragment shown now; replaceFragment hides it on the next switch.
     */
    private var lastFragment: BaseFragment<*>? = null
    /**
     * A new popup is built on each filter click; the field keeps the latest so sureFilter can
     * dismiss it.
     */
    private var filtratePopup : PopupUtil? = null

    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_calendar , StatusBar.Theme.THEME1)
        val arrays = resources.getStringArray(R.array.calendar_tab)
        vNavigationBar.setTabData(arrays)
        vNavigationBar.setOnTabSelectListener(this)
        // Tab fragments restored with saved state are removed, so the date tab below is added once
        // and no old copy stays under it.
        if (savedInstanceState != null) {
            val transaction = childFragmentManager.beginTransaction()
            childFragmentManager.fragments.forEach { transaction.remove(it) }
            transaction.commitNowAllowingStateLoss()
        }
        onTabSelect(0)
    }


    @OnClick(R.id.calendar_date , R.id.calendar_filter)
    fun onClick(v:View){
        when(v.id){
            R.id.calendar_date ->{
                showCalendarView()
            }
            R.id.calendar_filter->{
                // These casts require the date fragment to exist and its current child to be a
                // CalendarSolItemFragment; the filter button is visible only on the date tab,
                // which onInitialize selects first.
                val dateFragment = this.dateFragment as CalendarSolFragment
                val itemFragment = dateFragment.currentFragment as CalendarSolItemFragment
                filtratePopup = PopupUtil(activity)
                //创建view
                val contentView = filtratePopup?.createPopupView(R.layout.pop_calendar_filter)
                //注册view
                mPresenter?.registerFiltrate(contentView , dateFragment , itemFragment)

                val popConfig = PopupUtil.Config()
                popConfig.outsideTouchable = true
                popConfig.alpha = 0.5f
                popConfig.bgColor = 0
                popConfig.animationStyle = R.style.PopupWindow_Style2
                popConfig.width = ViewGroup.LayoutParams.MATCH_PARENT
                popConfig.height = ViewGroup.LayoutParams.WRAP_CONTENT
                filtratePopup?.setConfig(popConfig)
                // Shown at the bottom of this fragment's root view, full width and as tall as its
                // content.
                filtratePopup?.showAtLocation(view , Gravity.BOTTOM , 0, 0)
                filtratePopup?.setOnDismissListener(PopupUtil.OnDismissListener{

                })
            }
        }

    }

    override fun onTabSelect(position: Int) {
        // Position 0 picks the date tab; any other position picks the data tab.
        val fragmentTo = if (position == 0) {
            //切到日期tab
            dateFragment = dateFragment ?: CalendarSolFragment()
            vDate.visibility = View.VISIBLE
            vFilter.visibility = View.VISIBLE
            // Setting currentTab keeps the bar in step when this method is called from code, as
            // onInitialize does with 0.
            vNavigationBar.currentTab = 0
            dateFragment
        } else {
            //切到数据tab
            dataFragment = dataFragment ?: CalendarDataFragment()
            vDate.visibility = View.GONE
            vFilter.visibility = View.GONE
            vNavigationBar.currentTab = 1
            dataFragment
        }
        // Never null here, because both branches assign their field before yielding it.
        replaceFragment(fragmentTo!!)
        lastFragment = fragmentTo
    }

    /**
     * Reselecting the current tab hides and shows the same fragment in one transaction, so it
     * stays visible.
     */
    private fun replaceFragment(toFragment:BaseFragment<*>){
        val transaction = childFragmentManager.beginTransaction()
        if(lastFragment != null) transaction.hide(lastFragment!!)
        if(toFragment.isAdded){
            transaction.show(toFragment)
        }else{
            transaction.add(R.id.calendar_content , toFragment)
        }
        // Commits asynchronously, unlike the immediate commit in onInitialize, and does not throw
        // if state was already saved.
        transaction.commitAllowingStateLoss()
    }

    /**
     * 显示日历view
     */
    private fun showCalendarView(){
        // Does nothing until the date tab has been created.
        if(dateFragment != null){
            mPresenter?.openCalendar((dateFragment as CalendarSolFragment).currentTabDate)
        }
    }
    override fun gotoCorrespondItem(timeInMillis:Long) {
        if(dateFragment != null){
            (dateFragment as CalendarSolFragment).gotoCorrespondItem(timeInMillis)
        }
    }

    /**
     * Throws if no date fragment exists yet, since the cast target is non-null.
     */
    override fun getDateFragment(): CalendarSolFragment {
        return dateFragment as CalendarSolFragment
    }

    /**
     * Uses the popup from the most recent filter click; if none was opened, only the filter is
     * applied.
     */
    override fun sureFilter() {
        getDateFragment().sureFilter()
        filtratePopup?.dismiss()
    }

    override fun onTabReselect(position: Int) {}

}
