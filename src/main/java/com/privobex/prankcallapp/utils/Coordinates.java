/*
 * Captures a view's absolute on-screen bounds once, at construction, and exposes them as public
 * int fields or as a RectF.
 */
package com.privobex.prankcallapp.utils;

import android.graphics.RectF;
import android.view.View;

public class Coordinates {
    public int left, top, right, bottom;

    public Coordinates(View v) {
        int[] location = new int[2];
        // Screen coordinates rather than parent-relative ones; the values are a snapshot and do
        // not follow later moves or resizes.
        v.getLocationOnScreen(location);
        left = location[0];
        top = location[1];
        right = left + v.getWidth();
        bottom = top + v.getHeight();

    }

    public RectF getRect(){
        return new RectF(left, top, right, bottom);
    }
}
