/*
 * Handles the economic calendar's date picker and its filter panel. openCalendar shows a
 * DatePickerDialog with the tab's date selected, and onDateSet turns the picked day into
 * milliseconds for the view. registerFiltrate must run before any filter click: it binds the panel
 * views, fills empty filter sets with defaults, and copies both sets into clones. Clicks toggle
 * only the clones, and the fragment's sets are replaced only when the confirm button is pressed.
 */
package com.yn.ynlive.mvp.presenter

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.fourmob.datetimepicker.date.DatePickerDialog
import com.yn.ynlive.R
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.view.ICalendarView
import com.yn.ynlive.ui.fragment.CalendarSolFragment
import com.yn.ynlive.ui.fragment.CalendarSolItemFragment
import com.yn.ynlive.widget.ToastUtil

import java.util.Calendar
import java.util.GregorianCalendar

class CalendarPresenter : BasePresenter<ICalendarView>(), DatePickerDialog.OnDateSetListener{
    override fun onInitialized() {

    }

    /***************打开经济日历**/
    fun openCalendar(currentTabDate: String) {
        val calendar = Calendar.getInstance()
        // Expects a "year-month-day" string; fewer than three parts makes the indexing below
        // throw, and non-numeric parts make parseInt throw.
        val dateArr = currentTabDate.split("-".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        var currentYear = Integer.parseInt(dateArr[0])
        // Calendar months start at zero, so a tab month of 3 becomes index 2.
        var currentMonth = Integer.parseInt(dateArr[1]) - 1
        var currentDay = Integer.parseInt(dateArr[2])
        // The dialog is built with today's date, and the tab's date is applied only after it is
        // shown.
        val datePickerDialog =
            DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                false)
        datePickerDialog.setYearRange(1985, 2028)
        val supportFragmentManager = (mContext as FragmentActivity).supportFragmentManager
        datePickerDialog.show(supportFragmentManager, "")
        // Runs the show transaction now so the dialog is attached before its selected day is set
        // on the next line.
        supportFragmentManager.executePendingTransactions()
        datePickerDialog.onDayOfMonthSelected(currentYear, currentMonth, currentDay)
    }

    override fun onDateSet(
        datePickerDialog: DatePickerDialog?,
        year: Int,
        month: Int,
        day: Int
    ) {
        // Builds midnight of the chosen day in the default time zone; the month index stays
        // zero-based, as the dialog gives it.
        var calendar = GregorianCalendar(year, month, day)
        mView?.gotoCorrespondItem(calendar.timeInMillis)
    }

    /*******************日历过滤器**/
    @BindView(R.id.calendar_filter_dollar)
    lateinit var vTypeDollar: TextView
    @BindView(R.id.calendar_filter_oil)
    lateinit var vTypeOil: TextView
    @BindView(R.id.calendar_filter_gold)
    lateinit var vTypeGold: TextView
    @BindView(R.id.calendar_filter_high)
    lateinit var vEffectHigh: TextView
    @BindView(R.id.calendar_filter_middle)
    lateinit var vEffectMiddle: TextView
    @BindView(R.id.calendar_filter_low)
    lateinit var vEffectLow: TextView


    /**
     * Must be called before onClick, since the bound views and both clones are lateinit and are
     * set here. The filtrateView must be non-null, and the fragment's judgeSet and importanceSet
     * must be non-null.
     */
    fun registerFiltrate(filtrateView: View?, calendarFragment: CalendarSolFragment, mCalendarItemFragment: CalendarSolItemFragment) {
        // 初始化控件
        ButterKnife.bind(this, filtrateView!!)
        // 为空时设置默认选择
        val judgeSet = calendarFragment.judgeSet
        val importanceSet = calendarFragment.importanceSet

        // An empty type set defaults to all three types, taken from the labels' texts.
        if (judgeSet!!.size == 0) {
            judgeSet.add(vTypeGold.text.toString())
            judgeSet.add(vTypeDollar.text.toString())
            judgeSet.add(vTypeOil.text.toString())
        }
        // An empty importance set defaults to high and middle, so low starts unselected.
        if (importanceSet != null && importanceSet.size == 0) {
            importanceSet.add(vEffectHigh.text.toString())
            importanceSet.add(vEffectMiddle.text.toString())
        }
        // Each filter's selected state comes from whether the set holds its label text, so sets
        // and labels must use the same strings.
        vTypeGold.isSelected = judgeSet.contains(vTypeGold.text.toString())
        vTypeDollar.isSelected = judgeSet.contains(vTypeDollar.text.toString())
        vTypeOil.isSelected = judgeSet.contains(vTypeOil.text.toString())

        vEffectHigh.isSelected = importanceSet!!.contains(vEffectHigh.text.toString())
        vEffectMiddle.isSelected = importanceSet.contains(vEffectMiddle.text.toString())
        vEffectLow.isSelected = importanceSet.contains(vEffectLow.text.toString())

        //克隆
        importanceSetClone = calendarFragment.importanceSet?.clone() as HashSet<String>
        // Clicks edit these copies, so closing the panel without confirming leaves the fragment's
        // sets unchanged.
        judgeSetClone = calendarFragment.judgeSet?.clone() as HashSet<String>

    }
    private lateinit var importanceSetClone: HashSet<String>
    private lateinit var judgeSetClone: HashSet<String>

    @OnClick(
        R.id.calendar_filter_high,
        R.id.calendar_filter_middle,
        R.id.calendar_filter_low,
        R.id.calendar_filter_gold,
        R.id.calendar_filter_dollar,
        R.id.calendar_filter_oil,
        R.id.calendar_filter_sure
    )
    /**
     * A type or importance button toggles only while another button in its group is selected, so
     * each group keeps at least one selection. Otherwise a toast asks for at least one.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.calendar_filter_dollar -> if (vTypeGold.isSelected || vTypeOil.isSelected) {
                selType(vTypeDollar)
            } else {
                ToastUtil.show(mContext, "至少选择一个")
            }
            R.id.calendar_filter_gold -> if (vTypeDollar.isSelected || vTypeOil.isSelected) {
                selType(vTypeGold)
            } else {
                ToastUtil.show(mContext, "至少选择一个")
            }
            R.id.calendar_filter_oil -> if (vTypeDollar.isSelected || vTypeGold.isSelected) {
                selType(vTypeOil)
            } else {
                ToastUtil.show(mContext, "至少选择一个")
            }
            R.id.calendar_filter_high -> if (vEffectMiddle.isSelected || vEffectLow.isSelected) {
                selEffect(vEffectHigh)
            } else {
                ToastUtil.show(mContext, "至少选择一个")
            }
            R.id.calendar_filter_middle -> if (vEffectHigh.isSelected || vEffectLow.isSelected) {
                selEffect(vEffectMiddle)
            } else {
                ToastUtil.show(mContext, "至少选择一个")
            }
            R.id.calendar_filter_low -> if (vEffectHigh.isSelected || vEffectMiddle.isSelected) {
                selEffect(vEffectLow)
            } else {
                ToastUtil.show(mContext, "至少选择一个")
            }
            R.id.calendar_filter_sure -> {
                // Confirming hands the clones to the fragment, so later toggles change the sets
                // the fragment now holds.
                mView?.getDateFragment()?.importanceSet = importanceSetClone
                mView?.getDateFragment()?.judgeSet = judgeSetClone
                mView?.sureFilter()
            }
        }
    }

    /**
     * Flips the label's selected state, then adds its text to the type clone or removes it, so the
     * clone matches what is shown.
     */
    private fun selType(tv: TextView) {
        tv.isSelected = !tv.isSelected
        val str = tv.text.toString()
        if (tv.isSelected) {
            judgeSetClone.add(str)
        } else {
            judgeSetClone.remove(str)
        }
    }

    /**
     * Does the same for importance labels, using the importance clone.
     */
    private fun selEffect(tv: TextView) {
        tv.isSelected = !tv.isSelected
        val str = tv.text.toString()
        if (tv.isSelected) {
            importanceSetClone.add(str)
        } else {
            importanceSetClone.remove(str)
        }
    }

}
