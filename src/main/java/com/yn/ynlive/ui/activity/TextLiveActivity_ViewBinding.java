/*
 * Connects twenty-one views of the text room screen to the activity's single onClick handler and
 * later disconnects them. Every listener passes the clicked view on unchanged, so the handler must
 * tell the views apart by id. No view is stored in the activity's fields. The constructor looks
 * each id up under one root in a fixed order and keeps the view here; unbind, allowed once,
 * removes the listeners in the same order and drops every reference.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

/**
 * Wires the text room's title bar, input panels and menus to TextLiveActivity.onClick.
 */
public final class TextLiveActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the binding is spent.
   */
  private TextLiveActivity target;

  /**
   * One field per clicked view, kept only so unbind can remove its listener; none is read anywhere
   * else in this class.
   */
  private View viewLayoutTxtBg;
  private View viewLayoutTxtTv;
  private View viewLayoutTxtClose;
  private View viewLayoutTxtInput;
  private View viewLayoutTxtGlZl;
  private View viewLayoutTxtEmojiBtn;
  private View viewLayoutTxtSend;
  private View viewLayoutTxtEmojiBtnDlt;
  private View viewLayoutTxtGlKb;
  private View viewLayoutTxtUserEmojiBtn;
  private View viewLayoutTxtGlFy;
  private View viewLayoutTxtUpdate;
  private View viewLayoutTxtUpdateDel;
  private View viewLayoutTxtUserGl;
  private View viewLayoutTxtGl;
  private View viewLayoutTxtGl2;
  private View viewLayoutTxtUserImg;
  private View viewLayoutTxtUserName;
  private View viewActionBack;
  private View viewTextLiveClose;
  private View viewAudioRetry;

  @UiThread
  public TextLiveActivity_ViewBinding(TextLiveActivity target) {
    // Roots the lookups at the decor view, so the layout must already be set; if any of the
    // twenty-one ids is missing, the first failing lookup throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextLiveActivity_ViewBinding(final TextLiveActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text is used only in the exception message when the id is absent.
    view = Utils.findRequiredView(source, R.id.layout_txt_bg, "method 'onClick'");
    viewLayoutTxtBg = view;
    // Each anonymous listener captures target, so every wired view keeps the activity reachable
    // until unbind sets its listener to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_tv, "method 'onClick'");
    viewLayoutTxtTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_close, "method 'onClick'");
    viewLayoutTxtClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_input, "method 'onClick'");
    viewLayoutTxtInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_gl_zl, "method 'onClick'");
    viewLayoutTxtGlZl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The debounce flag is shared across all DebouncingOnClickListener instances, so tapping, say,
    // the emoji button and send within the same main-thread turn yields only the first onClick.
    view = Utils.findRequiredView(source, R.id.layout_txt_emoji_btn, "method 'onClick'");
    viewLayoutTxtEmojiBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_send, "method 'onClick'");
    viewLayoutTxtSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_emoji_btn_dlt, "method 'onClick'");
    viewLayoutTxtEmojiBtnDlt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_gl_kb, "method 'onClick'");
    viewLayoutTxtGlKb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_user_emoji_btn, "method 'onClick'");
    viewLayoutTxtUserEmojiBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_gl_fy, "method 'onClick'");
    viewLayoutTxtGlFy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findViewById also finds views that are GONE or INVISIBLE, so a view that is hidden at bind
    // time is still required and still wired.
    view = Utils.findRequiredView(source, R.id.layout_txt_update, "method 'onClick'");
    viewLayoutTxtUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_update_del, "method 'onClick'");
    viewLayoutTxtUpdateDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_user_gl, "method 'onClick'");
    viewLayoutTxtUserGl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layout_txt_gl and layout_txt_gl2 are separate ids; each gets its own listener, and both must
    // exist.
    view = Utils.findRequiredView(source, R.id.layout_txt_gl, "method 'onClick'");
    viewLayoutTxtGl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_gl2, "method 'onClick'");
    viewLayoutTxtGl2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layout_txt_user_img and layout_txt_user_name go to the same handler as every other view, so
    // onClick decides what each one does.
    view = Utils.findRequiredView(source, R.id.layout_txt_user_img, "method 'onClick'");
    viewLayoutTxtUserImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_txt_user_name, "method 'onClick'");
    viewLayoutTxtUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ids from here on lack the layout_txt_ prefix but are searched under the same root; if
    // the hierarchy holds several views with one id, only the first one findViewById reaches gets
    // the listener.
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onClick'");
    viewActionBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_live_close, "method 'onClick'");
    viewTextLiveClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Lookups are not undone on failure: if this last one throws, the twenty earlier views keep
    // listeners pointing at the activity, and no binding exists to remove them.
    view = Utils.findRequiredView(source, R.id.audio_retry, "method 'onClick'");
    viewAudioRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases the activity: after this, taps on the twenty-one views do nothing and this object
   * holds no views.
   */
  @Override
  public void unbind() {
    TextLiveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views, so any later call throws at the check above.
    this.target = null;

    // Removing the listener is what breaks the view's hold on the activity; nulling the field only
    // frees this object's hold on the view.
    viewLayoutTxtBg.setOnClickListener(null);
    viewLayoutTxtBg = null;
    viewLayoutTxtTv.setOnClickListener(null);
    viewLayoutTxtTv = null;
    viewLayoutTxtClose.setOnClickListener(null);
    viewLayoutTxtClose = null;
    viewLayoutTxtInput.setOnClickListener(null);
    viewLayoutTxtInput = null;
    viewLayoutTxtGlZl.setOnClickListener(null);
    viewLayoutTxtGlZl = null;
    viewLayoutTxtEmojiBtn.setOnClickListener(null);
    viewLayoutTxtEmojiBtn = null;
    viewLayoutTxtSend.setOnClickListener(null);
    viewLayoutTxtSend = null;
    viewLayoutTxtEmojiBtnDlt.setOnClickListener(null);
    viewLayoutTxtEmojiBtnDlt = null;
    viewLayoutTxtGlKb.setOnClickListener(null);
    viewLayoutTxtGlKb = null;
    viewLayoutTxtUserEmojiBtn.setOnClickListener(null);
    viewLayoutTxtUserEmojiBtn = null;
    viewLayoutTxtGlFy.setOnClickListener(null);
    viewLayoutTxtGlFy = null;
    viewLayoutTxtUpdate.setOnClickListener(null);
    viewLayoutTxtUpdate = null;
    viewLayoutTxtUpdateDel.setOnClickListener(null);
    viewLayoutTxtUpdateDel = null;
    viewLayoutTxtUserGl.setOnClickListener(null);
    viewLayoutTxtUserGl = null;
    viewLayoutTxtGl.setOnClickListener(null);
    viewLayoutTxtGl = null;
    viewLayoutTxtGl2.setOnClickListener(null);
    viewLayoutTxtGl2 = null;
    viewLayoutTxtUserImg.setOnClickListener(null);
    viewLayoutTxtUserImg = null;
    viewLayoutTxtUserName.setOnClickListener(null);
    viewLayoutTxtUserName = null;
    viewActionBack.setOnClickListener(null);
    viewActionBack = null;
    viewTextLiveClose.setOnClickListener(null);
    viewTextLiveClose = null;
    // The order of removal does not matter, since each step touches only its own view.
    viewAudioRetry.setOnClickListener(null);
    viewAudioRetry = null;
  }
}
