/*
 * Fills the ViewPager and CircleIndicator fields of a slider holder from its item view by id, and
 * clears them in unbind, which may run only once.
 */
package com.privobex.prankcallapp.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privobex.prankcallapp.R;

import me.relex.circleindicator.CircleIndicator;

public class PrankCallListAdapter$SliderViewHolder_ViewBinding implements Unbinder {
    private PrankCallListAdapter.SliderViewHolder target;

    public PrankCallListAdapter$SliderViewHolder_ViewBinding(PrankCallListAdapter.SliderViewHolder target,
                                                             View source) {
        this.target = target;

        // Throws if the viewPager id is missing or is not an androidx ViewPager.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'",
                ViewPager.class);
        // The indicator must be a CircleIndicator from the me.relex.circleindicator library.
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'",
                CircleIndicator.class);
    }

    @Override
    public void unbind() {
        PrankCallListAdapter.SliderViewHolder target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.indicator = null;
    }
}
