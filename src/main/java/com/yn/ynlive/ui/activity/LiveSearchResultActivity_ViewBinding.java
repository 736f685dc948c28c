/*
 * Binds seven views of the search result screen into the activity's fields and sends clicks on
 * four of them to its onClick handler. The constructor fills the fields first, then looks up the
 * clickable views again and keeps its own references to them, so unbind can remove the listeners
 * apart from the activity's fields. unbind may run once: it clears the fields, then removes each
 * listener.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

/**
 * Binds the result screen's title, background, search box, result area, clear, collect and enter
 * views; back, clear, collect and enter are wired to onClick.
 */
public final class LiveSearchResultActivity_ViewBinding implements Unbinder {
  private LiveSearchResultActivity target;

  private View backView;

  private View deleteView;

  private View collectView;

  private View enterView;

  @UiThread
  public LiveSearchResultActivity_ViewBinding(LiveSearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveSearchResultActivity_ViewBinding(final LiveSearchResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view is not
    // of the given class; the quoted string only names the field in that message.
    target.vLiveName = Utils.findRequiredViewAsType(source, R.id.live_result_title, "field 'vLiveName'", TextView.class);
    target.vSearchBg = Utils.findRequiredViewAsType(source, R.id.live_search_bg, "field 'vSearchBg'", ImageView.class);
    target.vSearch = Utils.findRequiredViewAsType(source, R.id.live_search, "field 'vSearch'", EditText.class);
    // vSearchResult and vDel are plain View fields, so only presence is checked here, not type.
    target.vSearchResult = Utils.findRequiredView(source, R.id.live_search_result, "field 'vSearchResult'");
    target.vDel = Utils.findRequiredView(source, R.id.live_search_delete, "field 'vDel'");
    target.vCollect = Utils.findRequiredViewAsType(source, R.id.live_result_collect, "field 'vCollect'", TextView.class);
    target.vEnter = Utils.findRequiredViewAsType(source, R.id.live_result_enter, "field 'vEnter'", Button.class);
    view = Utils.findRequiredView(source, R.id.live_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the same id as vDel above, so the second lookup returns the same view and vDel and
    // deleteView are one object; if the activity later sets its own listener on vDel, it replaces
    // this one.
    view = Utils.findRequiredView(source, R.id.live_search_delete, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Collect and enter are likewise found twice, first as fields above and here for their
    // listeners.
    view = Utils.findRequiredView(source, R.id.live_result_collect, "method 'onClick'");
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_result_enter, "method 'onClick'");
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LiveSearchResultActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vLiveName = null;
    target.vSearchBg = null;
    target.vSearch = null;
    target.vSearchResult = null;
    target.vDel = null;
    target.vCollect = null;
    target.vEnter = null;

    backView.setOnClickListener(null);
    backView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    enterView.setOnClickListener(null);
    enterView = null;
  }
}
