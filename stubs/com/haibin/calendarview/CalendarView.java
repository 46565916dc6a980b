// Stand-in for the com.haibin.calendarview library (not served by any registry): only the members this app uses.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Month calendar; the grid class is named by the plain attribute month_view (a MonthView subclass with a (Context) constructor).
 */
public class CalendarView extends LinearLayout {
    private final int curYear, curMonth, curDay;
    private final MonthView monthView;
    private OnCalendarSelectListener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);

        LinearLayout weekBar = new LinearLayout(context);
        for (String week : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView tv = new TextView(context);
            tv.setText(week);
            tv.setTextColor(Color.parseColor("#999999"));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 16, 0, 16);
            weekBar.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar);

        try {
            // The library takes the month_view class from its own styled attributes. This stub
            // reads it with a null namespace and wraps any failure to load or build the class in
            // an IllegalStateException.
            monthView = (MonthView) Class.forName(attrs.getAttributeValue(null, "month_view"))
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        monthView.calendarView = this;
        monthView.show(curYear, curMonth, curDay);
        addView(monthView);
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void scrollToPre() {
        scrollMonth(-1);
    }

    public void scrollToNext() {
        scrollMonth(1);
    }

    private void scrollMonth(int offset) {
        int year = monthView.year, month = monthView.month + offset;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        select(year, month, year == curYear && month == curMonth ? curDay : 1, false);
    }

    void select(int year, int month, int day, boolean isClick) {
        monthView.show(year, month, day);
        if (listener != null) listener.onCalendarSelect(monthView.selected, isClick);
    }

    public interface OnCalendarSelectListener {
        /**
         * This stub never calls onCalendarOutOfRange because it keeps no date range. The library
         * calls it for a date outside its configured range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
