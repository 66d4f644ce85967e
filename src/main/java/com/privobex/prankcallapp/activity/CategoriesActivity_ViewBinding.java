/*
 * Routes clicks on CategoriesActivity's language-change view to onLangClick through a debounced
 * listener. unbind removes that listener, and a second unbind throws.
 */
package com.privobex.prankcallapp.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;

public class CategoriesActivity_ViewBinding implements Unbinder {
  private CategoriesActivity target;

  /**
   * Kept only so unbind can detach the listener.
   */
  private View changeLanguageView;

  public CategoriesActivity_ViewBinding(CategoriesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CategoriesActivity_ViewBinding(final CategoriesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layoutChangeLanguage, "method 'onLangClick'");
    changeLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLangClick();
      }
    });
  }

  @Override
  public void unbind() {
    CategoriesActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the target first makes any later unbind call fail the check above.
    this.target = null;

    changeLanguageView.setOnClickListener(null);
    changeLanguageView = null;
  }
}
