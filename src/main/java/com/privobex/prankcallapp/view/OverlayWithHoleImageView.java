/*
 * Image view that cuts transparent holes, an oval and up to two rounded-rect cards, into its drawn
 * image. The four-argument constructor stores the shapes and a paint in CLEAR mode, and onDraw
 * erases each given shape after the image has drawn. The XML constructor sets neither shapes nor
 * paint, so with it onDraw draws only the image.
 */
package com.privobex.prankcallapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.privobex.prankcallapp.utils.Utils;

public class OverlayWithHoleImageView extends AppCompatImageView {

    private RectF ovalRect;
    private RectF card1Rect;
    private RectF card2Rect;
    private float cornerRadius;

    private Paint transparentPaint;

    public OverlayWithHoleImageView(Context context, RectF ovalRect,
                                    RectF card1Rect, RectF card2Rect) {
        super(context);
        // The 8dp corner radius is converted to pixels once and used for both card holes.
        this.cornerRadius = Utils.convertDpToPixel(8.0F, context);
        this.ovalRect = ovalRect;
        this.card1Rect = card1Rect;
        this.card2Rect = card2Rect;
        transparentPaint = new Paint();
        transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        transparentPaint.setAntiAlias(true);
        // CLEAR ignores the colour and leaves every covered pixel fully transparent.
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A layer of its own lets CLEAR erase this view's pixels instead of those beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public OverlayWithHoleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        cornerRadius = Utils.convertDpToPixel(8.0F, context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image must draw first so the holes are cut out of it.
        super.onDraw(canvas);

        if (ovalRect != null) drawCircularHoleForRect(canvas, ovalRect);
        if (card1Rect != null) drawCardHoleForRect(canvas, card1Rect);
        if (card2Rect != null) drawCardHoleForRect(canvas, card2Rect);
    }

    private void drawCardHoleForRect(Canvas canvas, RectF cardRect) {
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, transparentPaint);
    }

    // Corner radii as large as the rect itself turn the rounded rect into an oval
    private void drawCircularHoleForRect(Canvas canvas, RectF rect) {
        // A rect 80 wide and 60 tall gets radii 80 and 60.
        canvas.drawRoundRect(rect, rect.right - rect.left,
                rect.bottom - rect.top, transparentPaint);
    }
}
