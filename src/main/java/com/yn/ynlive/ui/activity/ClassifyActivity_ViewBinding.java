/*
 * Binds ClassifyActivity's back icon, title, function icon and option layout with ButterKnife, and
 * sends clicks on the function icon to the activity's onClick.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.OptionLayout;

public final class ClassifyActivity_ViewBinding implements Unbinder {
  private ClassifyActivity target;

  private View functionView;

  @UiThread
  public ClassifyActivity_ViewBinding(ClassifyActivity target) {
    // Searches the window's decor view for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassifyActivity_ViewBinding(final ClassifyActivity target, View source) {
    this.target = target;

    View view;
    // The back icon is bound as a field only, with no click listener here, so this class does not
    // route its clicks to onClick.
    target.ivBarBreak = Utils.findRequiredViewAsType(source, R.id.iv_bar_break, "field 'ivBarBreak'", ImageView.class);
    target.tvBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tvBarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_bar_function, "field 'ivBarFunction' and method 'onClick'");
    target.ivBarFunction = Utils.castView(view, R.id.iv_bar_function, "field 'ivBarFunction'", ImageView.class);
    // functionView keeps the same view as ivBarFunction, so unbind can still remove the listener
    // after it nulls the activity field.
    functionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.olContent = Utils.findRequiredViewAsType(source, R.id.ol_content, "field 'olContent'", OptionLayout.class);
  }

  @Override
  public void unbind() {
    ClassifyActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBarBreak = null;
    target.tvBarTitle = null;
    target.ivBarFunction = null;
    target.olContent = null;

    functionView.setOnClickListener(null);
    functionView = null;
  }
}
