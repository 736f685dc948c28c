/*
 * Binds CalendarPresenter's six filter TextViews and a confirm view from a source view with
 * ButterKnife, and sends every click on them to the presenter's single onClick. The constructor
 * keeps each clickable view in a private field. Because of that, unbind can detach every listener
 * after it clears the presenter's fields. unbind may run only once after construction.
 */
package com.yn.ynlive.mvp.presenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

public final class CalendarPresenter_ViewBinding implements Unbinder {
  private CalendarPresenter target;

  /**
   * These views are held apart from the presenter fields because the confirm view has no presenter
   * field, and unbind needs all seven views to remove their listeners.
   */
  private View goldView;
  private View dollarView;
  private View oilView;
  private View highView;
  private View middleView;
  private View lowView;
  private View sureView;

  @UiThread
  public CalendarPresenter_ViewBinding(final CalendarPresenter target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.calendar_filter_gold, "field 'vTypeGold' and method 'onClick'");
    target.vTypeGold = Utils.castView(view, R.id.calendar_filter_gold, "field 'vTypeGold'", TextView.class);
    goldView = view;
    // All seven listeners call the same onClick, so the presenter must tell the views apart by the
    // clicked view's id. The debouncing base class drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_filter_dollar, "field 'vTypeDollar' and method 'onClick'");
    target.vTypeDollar = Utils.castView(view, R.id.calendar_filter_dollar, "field 'vTypeDollar'", TextView.class);
    dollarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_filter_oil, "field 'vTypeOil' and method 'onClick'");
    target.vTypeOil = Utils.castView(view, R.id.calendar_filter_oil, "field 'vTypeOil'", TextView.class);
    oilView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_filter_high, "field 'vEffectHigh' and method 'onClick'");
    target.vEffectHigh = Utils.castView(view, R.id.calendar_filter_high, "field 'vEffectHigh'", TextView.class);
    highView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_filter_middle, "field 'vEffectMiddle' and method 'onClick'");
    target.vEffectMiddle = Utils.castView(view, R.id.calendar_filter_middle, "field 'vEffectMiddle'", TextView.class);
    middleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_filter_low, "field 'vEffectLow' and method 'onClick'");
    target.vEffectLow = Utils.castView(view, R.id.calendar_filter_low, "field 'vEffectLow'", TextView.class);
    lowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The confirm view gets only a listener and no presenter field, which is why unbind clears six
    // fields but seven listeners.
    view = Utils.findRequiredView(source, R.id.calendar_filter_sure, "method 'onClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarPresenter target = this.target;
    // The first call nulls target, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTypeGold = null;
    target.vTypeDollar = null;
    target.vTypeOil = null;
    target.vEffectHigh = null;
    target.vEffectMiddle = null;
    target.vEffectLow = null;

    // Removing the listeners drops the anonymous listeners, which capture the presenter, from the
    // views.
    goldView.setOnClickListener(null);
    goldView = null;
    dollarView.setOnClickListener(null);
    dollarView = null;
    oilView.setOnClickListener(null);
    oilView = null;
    highView.setOnClickListener(null);
    highView = null;
    middleView.setOnClickListener(null);
    middleView = null;
    lowView.setOnClickListener(null);
    lowView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
