/*
 * Binds AvLiveActivity's wait page, surface and function frames, navigation check boxes, nav root
 * and two break icons with ButterKnife. Clicks on the two icons go to the activity's onClick. Both
 * icons are also kept in private fields, so unbind can detach their listeners after it clears
 * every activity field.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.CheckBoxView;

public final class AvLiveActivity_ViewBinding implements Unbinder {
  private AvLiveActivity target;

  private View navFunBreakView;
  private View navLoginBreakView;

  @UiThread
  public AvLiveActivity_ViewBinding(AvLiveActivity target) {
    // Searches the window's decor view, so the layout holding these ids must already be in the
    // window, or the required lookups throw IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AvLiveActivity_ViewBinding(final AvLiveActivity target, View source) {
    this.target = target;

    View view;
    // vWait is taken as a plain View with no type check. The other fields are cast and throw if
    // the view has another type.
    target.vWait = Utils.findRequiredView(source, R.id.wait_page, "field 'vWait'");
    target.vSurfaceView = Utils.findRequiredViewAsType(source, R.id.av_live_surface, "field 'vSurfaceView'", FrameLayout.class);
    target.vFunctionContent = Utils.findRequiredViewAsType(source, R.id.av_live_frame, "field 'vFunctionContent'", FrameLayout.class);
    target.vNavChat = Utils.findRequiredViewAsType(source, R.id.av_live_nav_chat, "field 'vNavChat'", CheckBoxView.class);
    target.vNavFun = Utils.findRequiredViewAsType(source, R.id.av_live_nav_fun, "field 'vNavFun'", CheckBoxView.class);
    target.vNavLogin = Utils.findRequiredViewAsType(source, R.id.av_live_nav_login, "field 'vNavLogin'", CheckBoxView.class);
    target.vNavRoot = Utils.findRequiredViewAsType(source, R.id.av_live_nav, "field 'vNavRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.av_live_nav_fun_break, "field 'vNavFunBreak' and method 'onClick'");
    target.vNavFunBreak = Utils.castView(view, R.id.av_live_nav_fun_break, "field 'vNavFunBreak'", ImageView.class);
    navFunBreakView = view;
    // Both icons call the same onClick, so the activity must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.av_live_nav_login_break, "field 'vNavLoginBreak' and method 'onClick'");
    target.vNavLoginBreak = Utils.castView(view, R.id.av_live_nav_login_break, "field 'vNavLoginBreak'", ImageView.class);
    navLoginBreakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AvLiveActivity target = this.target;
    // The first call nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vWait = null;
    target.vSurfaceView = null;
    target.vFunctionContent = null;
    target.vNavChat = null;
    target.vNavFun = null;
    target.vNavLogin = null;
    target.vNavRoot = null;
    target.vNavFunBreak = null;
    target.vNavLoginBreak = null;

    // Detaching the listeners drops their captured reference to the activity.
    navFunBreakView.setOnClickListener(null);
    navFunBreakView = null;
    navLoginBreakView.setOnClickListener(null);
    navLoginBreakView = null;
  }
}
