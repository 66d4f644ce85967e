/*
 * Hand-written-style ButterKnife binder that fills AuthActivity's signupHint and imageLogo by view
 * id. unbind nulls them again and may run only once.
 */
package com.privobex.prankcallapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;

import pl.droidsonroids.gif.GifImageView;

public class AuthActivity_ViewBinding implements Unbinder {
    private AuthActivity target;

    public AuthActivity_ViewBinding(AuthActivity target) {
        // With no view given, it searches the window's decor view, that is, the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public AuthActivity_ViewBinding(AuthActivity target, View source) {
        this.target = target;

        target.signupHint = Utils.findRequiredViewAsType(source, R.id.signup_hint, "field 'signupHint'", TextView.class);
        target.imageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'imageLogo'", GifImageView.class);
    }

    @Override
    public void unbind() {
        AuthActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.signupHint = null;
        target.imageLogo = null;
    }
}
