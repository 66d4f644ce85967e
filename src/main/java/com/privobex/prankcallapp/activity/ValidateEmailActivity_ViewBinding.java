/*
 * Connects ValidateEmailActivity to its layout. The constructor looks up the hint TextView and
 * three clickable views by id and stores the clickable views in fields. It wires debounced click
 * listeners on them to onResendEmail, onGuestLogin and onBackButton. unbind reverses each step
 * once and refuses a second call.
 */
package com.privobex.prankcallapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;

public class ValidateEmailActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which marks the binding as cleared.
     */
    private ValidateEmailActivity target;

    /**
     * Each clicked view is kept so unbind can remove its listener.
     */
    private View view7f0903a3;

    private View view7f0901e1;

    private View view7f09026b;

    public ValidateEmailActivity_ViewBinding(ValidateEmailActivity target) {
        // Uses the window's decor view as the root, so it must run after setContentView has
        // inflated the layout.
        this(target, target.getWindow().getDecorView());
    }

    public ValidateEmailActivity_ViewBinding(final ValidateEmailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // string names the field in that error.
        target.signupHint = Utils.findRequiredViewAsType(source, R.id.email_validation_hint, "field 'signupHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.resend_email_button, "method 'onResendEmail'");
        view7f0903a3 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, which keeps a double tap from
        // sending two resend requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResendEmail();
            }
        });
        view = Utils.findRequiredView(source, R.id.guestLogin, "method 'onGuestLogin'");
        view7f0901e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGuestLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutBackButton, "method 'onBackButton'");
        view7f09026b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButton();
            }
        });
    }

    @Override
    public void unbind() {
        ValidateEmailActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.signupHint = null;

        view7f0903a3.setOnClickListener(null);
        view7f0903a3 = null;
        view7f0901e1.setOnClickListener(null);
        view7f0901e1 = null;
        view7f09026b.setOnClickListener(null);
        view7f09026b = null;
    }
}
