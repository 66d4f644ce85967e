/*
 * Fills the thirteen view fields of a prank list row from its item view by id, each checked
 * against an expected type, including a CardView and a CustomVideoView. The holder can use them
 * only between this constructor and unbind. unbind sets each of them back to null, once, and
 * throws if called again.
 */
package com.privobex.prankcallapp.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.view.CustomVideoView;

public class PrankCallListAdapter$PrankViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; its null value is how a second unbind is detected.
     */
    private PrankCallListAdapter.PrankViewHolder target;

    public PrankCallListAdapter$PrankViewHolder_ViewBinding(PrankCallListAdapter.PrankViewHolder target,
                                                            View source) {
        this.target = target;

        // Every lookup below throws if its id is absent from the row layout, so the layout must
        // contain all thirteen views.
        target.sendButtonFrameLayout = Utils.findRequiredViewAsType(source, R.id.sendButtonFrameLayout, "field 'sendButtonFrameLayout'", FrameLayout.class);
        target.postLayout = Utils.findRequiredViewAsType(source, R.id.post_layout, "field 'postLayout'", LinearLayout.class);
        target.likesViewsLayout = Utils.findRequiredViewAsType(source, R.id.likesViewsLayout, "field 'likesViewsLayout'", LinearLayout.class);
        target.likesIcon = Utils.findRequiredViewAsType(source, R.id.likes_icon, "field 'likesIcon'", ImageView.class);
        target.callLayout = Utils.findRequiredViewAsType(source, R.id.call_layout, "field 'callLayout'", LinearLayout.class);
        target.callDate = Utils.findRequiredViewAsType(source, R.id.call_date, "field 'callDate'", TextView.class);
        target.callPhoneNumber = Utils.findRequiredViewAsType(source, R.id.call_phone_number, "field 'callPhoneNumber'", TextView.class);
        target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", LinearLayout.class);
        // The card_layout view must be an androidx CardView for the type check to pass.
        target.card = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'card'", CardView.class);
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
        // The video_view id must resolve to a CustomVideoView, the app's own video view type, or
        // the lookup throws.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", CustomVideoView.class);
        target.cardBanner = Utils.findRequiredViewAsType(source, R.id.card_banner, "field 'cardBanner'", ImageView.class);
        target.favoriteTextView = Utils.findRequiredViewAsType(source, R.id.favorite_text, "field 'favoriteTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PrankCallListAdapter.PrankViewHolder target = this.target;
        // A repeated unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the row's views be released once the holder is done
        // with them.
        target.sendButtonFrameLayout = null;
        target.postLayout = null;
        target.likesViewsLayout = null;
        target.likesIcon = null;
        target.callLayout = null;
        target.callDate = null;
        target.callPhoneNumber = null;
        target.userLayout = null;
        target.card = null;
        target.videoLayout = null;
        target.videoView = null;
        target.cardBanner = null;
        target.favoriteTextView = null;
    }
}
