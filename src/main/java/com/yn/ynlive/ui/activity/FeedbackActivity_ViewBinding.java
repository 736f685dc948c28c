/*
 * Wires the feedback screen's views to its fields and handlers in the constructor and undoes all
 * of it in unbind. The three upload slots each get a debounced click listener and a long-click
 * listener, while back and send get a click listener only. Each view that carries a listener is
 * kept in a field of this class so unbind can detach it.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

/**
 * Binds the feedback screen's title, text box and three image slots; back, send and the slots are
 * wired to onClick, and the slots also to onLongClick.
 */
public final class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * These five exist only so unbind can remove listeners; back and send have no field on the
   * activity.
   */
  private View backView;

  private View sendView;

  private View upload1View;

  private View upload2View;

  private View upload3View;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searches the whole window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if its id is not in the layout.
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.base_title_title, "field 'vTitle'", TextView.class);
    target.vContent = Utils.findRequiredViewAsType(source, R.id.setting_feedback_content, "field 'vContent'", EditText.class);
    // The description names every binding on this id and is used in the error raised when the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.setting_feedback_upload1, "field 'vUpload1', method 'onClick', and method 'onLongClick'");
    // castView checks that the found view is an ImageView before it is assigned.
    target.vUpload1 = Utils.castView(view, R.id.setting_feedback_upload1, "field 'vUpload1'", ImageView.class);
    upload1View = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The activity's answer is passed through; returning true consumes the long press so no click
    // follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    // All three slots share the activity's onClick and onLongClick, which must tell them apart by
    // the view passed in.
    view = Utils.findRequiredView(source, R.id.setting_feedback_upload2, "field 'vUpload2', method 'onClick', and method 'onLongClick'");
    target.vUpload2 = Utils.castView(view, R.id.setting_feedback_upload2, "field 'vUpload2'", ImageView.class);
    upload2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_feedback_upload3, "field 'vUpload3', method 'onClick', and method 'onLongClick'");
    target.vUpload3 = Utils.castView(view, R.id.setting_feedback_upload3, "field 'vUpload3'", ImageView.class);
    upload3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    // Back and send are bound for clicks only.
    view = Utils.findRequiredView(source, R.id.base_title_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_feedback_send, "method 'onClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views of this layout.
    target.vTitle = null;
    target.vContent = null;
    target.vUpload1 = null;
    target.vUpload2 = null;
    target.vUpload3 = null;

    // The anonymous listeners capture the activity, so removing them from the views releases it.
    upload1View.setOnClickListener(null);
    upload1View.setOnLongClickListener(null);
    upload1View = null;
    upload2View.setOnClickListener(null);
    upload2View.setOnLongClickListener(null);
    upload2View = null;
    upload3View.setOnClickListener(null);
    upload3View.setOnLongClickListener(null);
    upload3View = null;
    backView.setOnClickListener(null);
    backView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
