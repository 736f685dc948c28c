/*
 * Binds four child views of an AudioBarView, looked up by id in source, to its fields, and clears
 * them again in unbind. The one-argument constructor uses the view itself as source, so ids are
 * searched in its own hierarchy. Each lookup is required, so a missing id fails at bind time
 * instead of leaving a null field.
 */
package com.yn.ynlive.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

public final class AudioBarView_ViewBinding implements Unbinder {
  private AudioBarView target;

  @UiThread
  public AudioBarView_ViewBinding(AudioBarView target) {
    this(target, target);
  }

  @UiThread
  public AudioBarView_ViewBinding(AudioBarView target, View source) {
    this.target = target;

    target.vBg = Utils.findRequiredViewAsType(source, R.id.v_audio_bar, "field 'vBg'", LinearLayout.class);
    target.vIcon = Utils.findRequiredViewAsType(source, R.id.v_audio_bar_icon, "field 'vIcon'", ImageView.class);
    target.vTime = Utils.findRequiredViewAsType(source, R.id.v_audio_bar_time, "field 'vTime'", TextView.class);
    // vUnread is bound as a plain View, with no type cast.
    target.vUnread = Utils.findRequiredView(source, R.id.v_audio_unread, "field 'vUnread'");
  }

  @Override
  public void unbind() {
    AudioBarView target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBg = null;
    target.vIcon = null;
    target.vTime = null;
    target.vUnread = null;
  }
}
