package com.yn.ynlive.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

/**
 * Binds the child views of an AudioSendView to its fields and routes clicks on four of them to
 * target.onClick. Each clickable view is also kept in a view field, so unbind can detach its
 * listener after clearing the target's fields. The one-argument constructor searches the target's
 * own hierarchy. Every lookup is required, so a missing id fails during construction.
 */
public final class AudioSendView_ViewBinding implements Unbinder {
  private AudioSendView target;

  /**
   * These four fields exist only so unbind can remove the click listeners; none of them is
   * exposed.
   */
  private View view2131230798;

  private View view2131230797;

  private View view2131230803;

  private View view2131230802;

  @UiThread
  public AudioSendView_ViewBinding(AudioSendView target) {
    this(target, target);
  }

  @UiThread
  public AudioSendView_ViewBinding(final AudioSendView target, View source) {
    this.target = target;

    View view;
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.audio_seek, "field 'seekBar'", ProgressBar.class);
    // The description names both the field and the method, so an error for a missing view points
    // to both uses.
    view = Utils.findRequiredView(source, R.id.audio_play, "field 'playBtn' and method 'onClick'");
    target.playBtn = Utils.castView(view, R.id.audio_play, "field 'playBtn'", ImageButton.class);
    view2131230798 = view;
    // All four listeners call the same onClick, which must tell the views apart by the View it
    // receives. The debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_goon, "field 'goonBtn' and method 'onClick'");
    target.goonBtn = Utils.castView(view, R.id.audio_goon, "field 'goonBtn'", Button.class);
    view2131230797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_info, "field 'infoTv' and method 'onClick'");
    target.infoTv = Utils.castView(view, R.id.audio_info, "field 'infoTv'", TextView.class);
    view2131230803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // recordOverView is bound without a listener, so it needs no view field.
    target.recordOverView = Utils.findRequiredView(source, R.id.audio_record_over, "field 'recordOverView'");
    // audio_send only has a click handler and no target field; view2131230802 is its sole
    // reference.
    view = Utils.findRequiredView(source, R.id.audio_send, "method 'onClick'");
    view2131230802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioSendView target = this.target;
    // Clearing twice throws; it also guards the listener removal below against null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.playBtn = null;
    target.goonBtn = null;
    target.infoTv = null;
    target.recordOverView = null;

    // Removing the listeners drops the anonymous classes' reference to the target held by the
    // views.
    view2131230798.setOnClickListener(null);
    view2131230798 = null;
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
    view2131230803.setOnClickListener(null);
    view2131230803 = null;
    view2131230802.setOnClickListener(null);
    view2131230802 = null;
  }
}
