/*
 * Fills the picture, title and subtitle views of a collection header holder from its item view by
 * id, checking each view's type. unbind clears those fields and may run only once.
 */
package com.privobex.prankcallapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;

public class PrankCallListAdapter$CallCollectionHeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind finds it null and throws.
     */
    private PrankCallListAdapter.CallCollectionHeaderViewHolder target;

    public PrankCallListAdapter$CallCollectionHeaderViewHolder_ViewBinding(PrankCallListAdapter.CallCollectionHeaderViewHolder target,
                                                                           View source) {
        this.target = target;

        // Throws if an id is missing from the header layout or the view has another type.
        target.picture = Utils.findRequiredViewAsType(source, R.id.collection_picture, "field 'picture'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.collection_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.collection_subtitle, "field 'subtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PrankCallListAdapter.CallCollectionHeaderViewHolder target = this.target;
        // Guards against clearing the same bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picture = null;
        target.title = null;
        target.subtitle = null;
    }
}
