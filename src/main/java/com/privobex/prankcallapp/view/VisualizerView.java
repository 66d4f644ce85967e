/*
 * Draws the latest captured waveform frame as a polyline across the whole view. updateVisualizer
 * stores the frame and asks for a redraw. onDraw turns each pair of neighbouring samples into one
 * line segment: x is spread evenly over the width, and y is scaled around the vertical centre. The
 * point buffer is kept between frames and only grows.
 */
package com.privobex.prankcallapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform bytes of a Visualizer capture as a line.
 */
public class VisualizerView extends View {
    private byte[] bytes;
    private float[] points;
    private final Paint paint = new Paint();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least two samples are needed to make one segment. A null frame or a single sample
        // draws nothing.
        if (bytes == null || bytes.length < 2) {
            return;
        }
        // Each segment needs four floats (x0, y0, x1, y1), so n samples need (n-1)*4 floats. A
        // larger buffer left from an earlier frame is reused, because drawLines is given the exact
        // count.
        if (points == null || points.length < (bytes.length - 1) * 4) {
            points = new float[(bytes.length - 1) * 4];
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < bytes.length - 1; i++) {
            // waveform bytes are unsigned 8-bit samples centred on 128
            points[i * 4] = width * i / (float) (bytes.length - 1);
            // Adding 128 and casting back to byte moves the centre to zero. For example, a sample
            // stored as -128 (raw 128) becomes 0 and sits at height/2. A sample stored as 0 (raw
            // 0) becomes -128 and maps to y = 0, the top edge.
            points[i * 4 + 1] = height / 2f + ((byte) (bytes[i] + 128)) * (height / 2f) / 128;
            points[i * 4 + 2] = width * (i + 1) / (float) (bytes.length - 1);
            points[i * 4 + 3] = height / 2f + ((byte) (bytes[i + 1] + 128)) * (height / 2f) / 128;
        }
        canvas.drawLines(points, 0, (bytes.length - 1) * 4, paint);
    }
}
