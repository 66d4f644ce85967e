/*
 * Wires a CompletedCallActivity to its layout: the constructor looks up four views and stores them
 * in the activity's fields. It then finds ten clickable views and attaches a listener to each that
 * forwards the click to a matching no-argument method on the activity. Each clickable view is also
 * kept in its own field so unbind can later detach its listener. The activity's layout must
 * already be in place when binding runs, and unbind may be called only once, since a second call
 * throws.
 */
package com.privobex.prankcallapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;

public class CompletedCallActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views; unbind sets it to null, and that null also marks the
   * bindings as cleared.
   */
  private CompletedCallActivity target;

  /**
   * Each of these fields holds one clickable view found in the constructor, so unbind can remove
   * the listener that view was given.
   */
  private View view7f09025b;

  private View view7f0903dd;

  private View view7f0903e2;

  private View view7f0903dc;

  private View view7f09028d;

  private View view7f0903e0;

  private View view7f0903e3;

  private View view7f0903e1;

  private View view7f0903e4;

  private View view7f0903de;

  /**
   * Binds against the window's decor view, so the content layout must be set before this runs or
   * the required lookups fail.
   */
  public CompletedCallActivity_ViewBinding(CompletedCallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: a view absent from source makes the call throw, and the quoted
   * string names the field or method in that error. A layout change that drops one of these ids
   * therefore breaks binding immediately rather than leaving a null field.
   */
  public CompletedCallActivity_ViewBinding(final CompletedCallActivity target, View source) {
    this.target = target;

    View view;
    target.sendToHallOfFameButton = Utils.findRequiredViewAsType(source, R.id.send_hall_of_fame_button, "field 'sendToHallOfFameButton'", Button.class);
    target.prankTitle = Utils.findRequiredViewAsType(source, R.id.prankTitleText, "field 'prankTitle'", TextView.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImageView'", ImageView.class);
    target.linkEditText = Utils.findRequiredViewAsType(source, R.id.link_editText, "field 'linkEditText'", EditText.class);
    // The local view is reused for each clickable lookup, so it is copied into its own field
    // before the next lookup replaces it.
    view = Utils.findRequiredView(source, R.id.issueButton, "method 'onIssue'");
    view7f09025b = view;
    // The debouncing listener ignores a click that arrives right after another debounced click, so
    // rapid repeat taps do not call onIssue several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onIssue();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_facebook, "method 'onShareFacebook'");
    view7f0903dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_twitter, "method 'onShareTwitter'");
    view7f0903e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_extra, "method 'onShareMore'");
    view7f0903dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.link_copy, "method 'onLinkCopy'");
    view7f09028d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLinkCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_sms, "method 'onShareSms'");
    view7f0903e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareSms();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_viber, "method 'onShareViber'");
    view7f0903e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareViber();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_telegram, "method 'onShareTelegram'");
    view7f0903e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareTelegram();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_whatsapp, "method 'onShareWhatsapp'");
    view7f0903e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareWhatsapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_facebook_messenger, "method 'onShareFacebookMessenger'");
    view7f0903de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareFacebookMessenger();
      }
    });
  }

  /**
   * Reverses the constructor: it clears the activity's view fields and removes each click
   * listener, so the views no longer hold listeners that reference the activity.
   */
  @Override
  public void unbind() {
    CompletedCallActivity target = this.target;
    // Because target marks the bound state, a second unbind throws here instead of dereferencing
    // view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so the object counts as unbound even if a later
    // step throws.
    this.target = null;

    target.sendToHallOfFameButton = null;
    target.prankTitle = null;
    target.backgroundImageView = null;
    target.linkEditText = null;

    // Each listener is removed before its field is nulled, because that field is this object's
    // only reference to the view.
    view7f09025b.setOnClickListener(null);
    view7f09025b = null;
    view7f0903dd.setOnClickListener(null);
    view7f0903dd = null;
    view7f0903e2.setOnClickListener(null);
    view7f0903e2 = null;
    view7f0903dc.setOnClickListener(null);
    view7f0903dc = null;
    view7f09028d.setOnClickListener(null);
    view7f09028d = null;
    view7f0903e0.setOnClickListener(null);
    view7f0903e0 = null;
    view7f0903e3.setOnClickListener(null);
    view7f0903e3 = null;
    view7f0903e1.setOnClickListener(null);
    view7f0903e1 = null;
    view7f0903e4.setOnClickListener(null);
    view7f0903e4 = null;
    view7f0903de.setOnClickListener(null);
    view7f0903de = null;
  }
}
