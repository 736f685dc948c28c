package com.yn.ynlive.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.yn.ynlive.R;
import com.yn.ynlive.base.BaseFragment;
import com.yn.ynlive.mvp.presenter.CalendarSolPresenter;
import com.yn.ynlive.mvp.view.ICalendarSolView;
import com.yn.ynlive.util.DateTimeUtil;
import com.yn.ynlive.widget.tab.CalendarTabLayout;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Tab 0 of CalendarFragment: 31 days centred on a date, one CalendarSolItemFragment page per day
 * under a CalendarTabLayout of "dd,weekday" titles. Java because its callers use both the property
 * and the getter/setter forms of the two filter sets, which start empty (the filter popup fills
 * its defaults).
 */
public class CalendarSolFragment extends BaseFragment<CalendarSolPresenter> implements ICalendarSolView {

    CalendarTabLayout vDateDays;
    ViewPager vDateContent;

    private final ArrayList<Fragment> itemFragments = new ArrayList<>();
    private HashSet<String> judgeSet = new HashSet<>();
    private HashSet<String> importanceSet = new HashSet<>();

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_date);
        vDateContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPresenter.updateSelectedColor(position);
            }
        });
        showDays(System.currentTimeMillis());
    }

    /** Replaces the pages with the 31 days around {@code time} and selects that day. */
    private void showDays(long time) {
        vDateContent.setAdapter(null);
        if (!itemFragments.isEmpty()) {
            // The pager's adapter finds pages by position, so the old days must go before new ones come.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : itemFragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
            itemFragments.clear();
        }
        mPresenter.generateDateItem(time);
        for (int i = 0; i < mPresenter.getDateLongList().size(); i++) {
            itemFragments.add(new CalendarSolItemFragment());
        }
        vDateContent.setAdapter(mPresenter.getPageAdapter(getChildFragmentManager(), itemFragments));
        int middle = itemFragments.size() / 2;
        vDateContent.setCurrentItem(middle, false);
        vDateDays.setViewPager(vDateContent);
        mPresenter.updateSelectedColor(middle);
    }

    @Override
    public CalendarTabLayout getNavBar() {
        return vDateDays;
    }

    public HashSet<String> getJudgeSet() {
        return judgeSet;
    }

    public void setJudgeSet(HashSet<String> judgeSet) {
        this.judgeSet = judgeSet;
    }

    public HashSet<String> getImportanceSet() {
        return importanceSet;
    }

    public void setImportanceSet(HashSet<String> importanceSet) {
        this.importanceSet = importanceSet;
    }

    /** The page of the selected day. */
    public Fragment getCurrentFragment() {
        return itemFragments.get(vDateContent.getCurrentItem());
    }

    /** The selected day as "yyyy-MM-dd". */
    public String getCurrentTabDate() {
        return day(vDateContent.getCurrentItem());
    }

    /** The day of that page as "yyyy-MM-dd", the form /v1/rili/index takes. */
    public String getCalendarDate(CalendarSolItemFragment itemFragment) {
        return day(itemFragments.indexOf(itemFragment));
    }

    private String day(int position) {
        return DateTimeUtil.INSTANCE.stamps2String(mPresenter.getDateLongList().get(position), DateTimeUtil.INSTANCE.getTYPE_YMD());
    }

    public void gotoCorrespondItem(long timeInMillis) {
        showDays(timeInMillis);
    }

    /** Applies the filter sets to the pages that have their list. */
    public void sureFilter() {
        for (Fragment fragment : itemFragments) {
            if (fragment.getView() != null) {
                CalendarSolItemFragment item = (CalendarSolItemFragment) fragment;
                item.sureFilter(importanceSet);
                item.resetFiltration();
            }
        }
    }
}
