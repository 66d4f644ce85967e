/*
 * Connects a CallCollectionActivity to its layout and tears that connection down again. The
 * constructor finds each required view under a source view and stores six of them in the
 * activity's fields. It attaches debounced click listeners to six views, each forwarding to one
 * activity method, and keeps its own reference to each clicked view. unbind clears the activity
 * fields, detaches those listeners and may succeed only once per instance.
 */
package com.privobex.prankcallapp.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class CallCollectionActivity_ViewBinding implements Unbinder {
  /**
   * Needed by unbind to clear the activity's fields; it is set to null there, which also marks the
   * binding as already cleared.
   */
  private CallCollectionActivity target;

  /**
   * These references exist only so unbind can remove the click listeners later.
   */
  private View layoutPlusView;
  private View menuSubmitView;
  private View menuDeleteView;
  private View cancelView;
  private View issuesView;
  private View backButtonView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set or
   * the required-view lookups below throw.
   */
  public CallCollectionActivity_ViewBinding(CallCollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallCollectionActivity_ViewBinding(final CallCollectionActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // description goes into that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.creditText = Utils.findRequiredViewAsType(source, R.id.credit_txtview, "field 'creditText'", TextView.class);
    target.slidingPaneLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingPaneLayout'", SlidingUpPanelLayout.class);
    // This view is both stored on the activity and used as a click target, so the same reference
    // goes to the target field and to layoutPlusView.
    view = Utils.findRequiredView(source, R.id.layoutPlus, "field 'plusLayout' and method 'onCoinClick'");
    target.plusLayout = view;
    layoutPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCoinClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_submit, "field 'menuSubmit' and method 'onSubmitToHallOfFameClick'");
    // The view was looked up once as a plain View for the listener, and castView then checks it is
    // a TextView before it is stored on the activity.
    target.menuSubmit = Utils.castView(view, R.id.bottom_menu_submit, "field 'menuSubmit'", TextView.class);
    menuSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitToHallOfFameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_delete, "field 'menuDelete' and method 'onDelete'");
    target.menuDelete = Utils.castView(view, R.id.bottom_menu_delete, "field 'menuDelete'", TextView.class);
    menuDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    // The cancel, issues and back views only get click handlers; the activity has no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.bottom_menu_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_issues, "method 'onIssuesClick'");
    issuesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssuesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutBackButton, "method 'onBackButton'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the instance field be nulled first while the activity's fields are still
    // cleared through it.
    CallCollectionActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.creditText = null;
    target.slidingPaneLayout = null;
    target.plusLayout = null;
    target.menuSubmit = null;
    target.menuDelete = null;

    // Removing the listeners drops the anonymous objects that hold the activity, so these views no
    // longer reach it.
    layoutPlusView.setOnClickListener(null);
    layoutPlusView = null;
    menuSubmitView.setOnClickListener(null);
    menuSubmitView = null;
    menuDeleteView.setOnClickListener(null);
    menuDeleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    issuesView.setOnClickListener(null);
    issuesView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
