/*
 * Connects InviteFriendsActivity to its layout. It looks up the link edit text and ten clickable
 * views by id and assigns the edit text to the activity's field. It gives each clickable view a
 * listener that calls the matching activity method. Each clickable view is kept in its own field
 * so unbind can remove its listener later. unbind may run only once; it clears the target, the
 * activity's field and every listener.
 */
package com.privobex.prankcallapp.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;

/**
 * Implements Unbinder so the caller can release the views and the activity reference through
 * unbind.
 */
public class InviteFriendsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null value marks the bindings as already released.
     */
    private InviteFriendsActivity target;

    /**
     * Kept only so unbind can detach the listener from each view, one field per click target.
     */
    private View view2131296875;
    private View view2131296909;
    private View view2131297245;
    private View view2131297250;
    private View view2131297252;
    private View view2131297246;
    private View view2131297248;
    private View view2131297251;
    private View view2131297249;
    private View view2131297244;

    /**
     * Uses the window's decor view as the root, so ids are searched in the whole activity layout;
     * setContentView must already have run.
     */
    public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InviteFriendsActivity_ViewBinding(final InviteFriendsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field if the id is absent or the
        // view has the wrong type.
        target.linkEditText = Utils.findRequiredViewAsType(source, R.id.link_editText, "field 'linkEditText'", EditText.class);
        // For click targets the description names the handler method, which appears in the
        // exception if the view is missing.
        view = Utils.findRequiredView(source, R.id.layoutBackButton, "method 'onBack'");
        view2131296875 = view;
        // DebouncingOnClickListener drops a click that arrives before the previous debounced click
        // has been reset, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.link_copy, "method 'onLinkCopy'");
        view2131296909 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLinkCopy();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_facebook, "method 'onShareFacebook'");
        view2131297245 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareFacebook();
            }
        });
        // Each binding gets its own listener, so the order of these blocks does not change
        // behavior.
        view = Utils.findRequiredView(source, R.id.share_twitter, "method 'onShareTwitter'");
        view2131297250 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareTwitter();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_whatsapp, "method 'onShareWhatsapp'");
        view2131297252 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareWhatsapp();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_facebook_messenger, "method 'onShareFacebookMessenger'");
        view2131297246 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareFacebookMessenger();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_sms, "method 'onShareSms'");
        view2131297248 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareSms();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_viber, "method 'onShareViber'");
        view2131297251 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareViber();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_telegram, "method 'onShareTelegram'");
        view2131297249 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareTelegram();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_extra, "method 'onShareExtra'");
        view2131297244 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareExtra();
            }
        });
    }

    @Override
    public void unbind() {
        InviteFriendsActivity target = this.target;
        // A second call throws here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the views, so the check above catches any repeated call.
        this.target = null;

        // Clears the activity's field so it no longer holds the view after unbinding.
        target.linkEditText = null;

        // Removing each listener drops its reference to target, and then the stored view reference
        // is cleared.
        view2131296875.setOnClickListener(null);
        view2131296875 = null;
        view2131296909.setOnClickListener(null);
        view2131296909 = null;
        view2131297245.setOnClickListener(null);
        view2131297245 = null;
        view2131297250.setOnClickListener(null);
        view2131297250 = null;
        view2131297252.setOnClickListener(null);
        view2131297252 = null;
        view2131297246.setOnClickListener(null);
        view2131297246 = null;
        view2131297248.setOnClickListener(null);
        view2131297248 = null;
        view2131297251.setOnClickListener(null);
        view2131297251 = null;
        view2131297249.setOnClickListener(null);
        view2131297249 = null;
        view2131297244.setOnClickListener(null);
        view2131297244 = null;
    }
}
