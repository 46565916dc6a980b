/*
 * Draws each day cell for the calendar library's MonthView. The constructor sets up an orange dot
 * paint, a grey line paint and an 18dp inset. onPreviewHook sizes the selection circle and dot
 * from the current cell size. The library's per-cell draw callbacks then use these values. A
 * selected day gets a glowing circle with a dot below it, and intercepted days are crossed with a
 * diagonal line.
 */
package com.sydalia.xygmz.Class.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.sydalia.xygmz.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class MyCalendarMonthView extends MonthView {

    private Paint mSelectedPointPaint = new Paint();
    private Paint mDisablePaint = new Paint();

    private int mPointRadius;
    private int mRadius;

    private int mH;

    public MyCalendarMonthView(Context context) {
        super(context);
        mSelectedPointPaint.setAntiAlias(true);
        mSelectedPointPaint.setColor(context.getColor(R.color.orange_FFA512));
        mSelectedPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mDisablePaint.setColor(0xff9f9f9f);
        mDisablePaint.setAntiAlias(true);
        mDisablePaint.setStrokeWidth(dipToPx(context, 2));
        mDisablePaint.setFakeBoldText(true);
        
        mH = dipToPx(context, 18);
    }

    @Override
    protected void onPreviewHook() {
        //选中圆和下方圆点的半径
        mRadius = Math.min(mItemWidth, mItemHeight) / 6 * 2;
        // Integer division: for a 90x60 px cell, 60 / 6 * 2 gives mRadius 20, and this line gives
        // a dot radius of 3.
        mPointRadius = mRadius / 6;
        //选中的大日期
        mSelectTextPaint.setTextSize(dipToPx(getContext(), 17));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // SOLID blur keeps the filled circle sharp and adds an 8px glow outside its edge.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        // The dot sits one fifth of the cell height below the centre, for example 12px lower in a
        // 60px-high cell.
        canvas.drawCircle(cx , cy + mItemHeight / 5, mPointRadius, mSelectedPointPaint);
        return true;
    }

    /**
     * Draws nothing, so days with a scheme are set apart only by the text paint chosen in
     * onDrawText.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baselineY = y + mTextBaseLine - dipToPx(getContext(), 1);
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

        // Runs after the number is drawn, so the line lies on top of it and runs from mH inside
        // the top-left corner to mH inside the bottom-right corner.
        if (onCalendarIntercept(calendar)) {
            canvas.drawLine(x + mH, y + mH, x + mItemWidth - mH, y + mItemHeight - mH, mDisablePaint);
        }
    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpVal   dp值
     * @return px值
     */
    private static int dipToPx(Context context, float dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 18dp at density 2.75 gives
        // 49.5 + 0.5 = 50px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
