/*
 * Draws a single S-shaped sample stroke in the current paint colour and size. changeColor and
 * changeSize update that state and request a redraw. onDraw converts the size from dp to pixels
 * and fits the curve inside the padded area.
 */
package com.sydalia.xygmz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 笔锋预览
 */
public class DrawCurveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Size in dp, converted to pixels with the display density at draw time.
     */
    private int mSize = 15;

    public DrawCurveView(Context context) {
        this(context, null);
    }

    public DrawCurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.BLACK);
    }

    public void changeColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void changeSize(int size) {
        mSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke width is capped at half the content height. Size 15 at density 2 gives 30px,
        // but a 40px-tall content area limits it to 20px.
        float stroke = Math.min(mSize * getResources().getDisplayMetrics().density, h / 2f);
        mPaint.setStrokeWidth(stroke);
        // Insets the curve by half the stroke so the rounded caps stay inside the padded area.
        float left = getPaddingLeft() + stroke / 2, right = getPaddingLeft() + w - stroke / 2;
        float top = getPaddingTop() + stroke / 2, bottom = getPaddingTop() + h - stroke / 2;
        // The path is reset on each draw so curves from earlier frames do not accumulate.
        mPath.reset();
        // The curve starts 70% of the way down the left edge and ends 30% down the right edge.
        // Control points placed 20% above and below the box bend it into an S.
        mPath.moveTo(left, top + (bottom - top) * 0.7f);
        mPath.cubicTo(left + (right - left) * 0.35f, top - (bottom - top) * 0.2f,
                left + (right - left) * 0.65f, bottom + (bottom - top) * 0.2f,
                right, top + (bottom - top) * 0.3f);
        canvas.drawPath(mPath, mPaint);
    }
}
