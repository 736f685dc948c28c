/*
 * Binds BugActivity's single TextView tvBug from its decor view or a given source view. unbind
 * clears that field once and throws IllegalStateException if the bindings are already cleared.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

public final class BugActivity_ViewBinding implements Unbinder {
  private BugActivity target;

  @UiThread
  public BugActivity_ViewBinding(BugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BugActivity_ViewBinding(BugActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if tv_bug is missing or is not a TextView.
    target.tvBug = Utils.findRequiredViewAsType(source, R.id.tv_bug, "field 'tvBug'", TextView.class);
  }

  @Override
  public void unbind() {
    BugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBug = null;
  }
}
