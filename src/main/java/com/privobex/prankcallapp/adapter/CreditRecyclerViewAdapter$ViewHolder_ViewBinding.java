/*
 * Fills the six view fields of a credit list row from its item view by id, each with an expected
 * view type, and clears them all again in unbind. The order matters: the holder's fields are
 * usable only between the constructor and unbind, and unbind may be called just once.
 */
package com.privobex.prankcallapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;

public class CreditRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated call is detected.
     */
    private CreditRecyclerViewAdapter.ViewHolder target;

    public CreditRecyclerViewAdapter$ViewHolder_ViewBinding(CreditRecyclerViewAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row layout or the view has another type.
        target.root = Utils.findRequiredViewAsType(source, R.id.credit_root, "field 'root'", LinearLayout.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.credit_amount, "field 'amount'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.credit_price, "field 'price'", TextView.class);
        target.underline = Utils.findRequiredViewAsType(source, R.id.credit_underline, "field 'underline'", TextView.class);
        target.leftPart = Utils.findRequiredViewAsType(source, R.id.credit_left_part, "field 'leftPart'", ImageView.class);
        target.badge = Utils.findRequiredViewAsType(source, R.id.credit_badge, "field 'badge'", ImageView.class);
    }

    @Override
    public void unbind() {
        CreditRecyclerViewAdapter.ViewHolder target = this.target;
        // Calling unbind twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.amount = null;
        target.price = null;
        target.underline = null;
        target.leftPart = null;
        target.badge = null;
    }
}
