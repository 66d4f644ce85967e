/*
 * NestedScrollView that reports each scroll change as horizontal and vertical deltas to one
 * optional listener, set through setOnScrollChangedListener.
 */
package com.privobex.prankcallapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Implement custom scroll view to broadcast scroll event
 */

public class ObservableScrollView extends NestedScrollView {

    public interface OnScrollChangedListener {
        public void onScrollChanged(int dx, int dy);
    }

    private OnScrollChangedListener mOnScrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            // Deltas are new minus old offsets: scrolling from top 100 to 140 gives dy 40, and
            // scrolling back gives -40.
            mOnScrollChangedListener.onScrollChanged(l - oldl, t - oldt);
        }
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops the reports.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }
}
