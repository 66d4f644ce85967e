/*
 * ButterKnife-style binder for CallActivity. It fills speakerButton and gifImageView and wires the
 * btnEndCall view to target.onIssue through a debouncing listener. unbind nulls the fields and
 * detaches the listener, and may run only once.
 */
package com.privobex.prankcallapp.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;

import pl.droidsonroids.gif.GifImageView;

public class CallActivity_ViewBinding implements Unbinder {
  private CallActivity target;

  private View btnEndCallView;

  public CallActivity_ViewBinding(CallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;

    View view;
    target.speakerButton = Utils.findRequiredViewAsType(source, R.id.invite_friends_image, "field 'speakerButton'", ImageView.class);
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.gifImageView, "field 'gifImageView'", GifImageView.class);
    // The "method 'onIssue'" text only describes the binding in the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.btnEndCall, "method 'onIssue'");
    btnEndCallView = view;
    // DebouncingOnClickListener drops clicks that follow an accepted one too closely, so rapid
    // taps call onIssue once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIssue();
      }
    });
  }

  @Override
  public void unbind() {
    CallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speakerButton = null;
    target.gifImageView = null;

    // Removing the listener stops the end-call view from holding a reference to the unbound
    // CallActivity.
    btnEndCallView.setOnClickListener(null);
    btnEndCallView = null;
  }
}
