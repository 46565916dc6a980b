/*
 * A LinearLayout that collapses or expands by overriding its measured height. When open, it is as
 * tall as its second child plus that child's top padding plus the third child. When closed, it is
 * only as tall as the third child. Flipping isOpen and calling requestLayout triggers the
 * remeasure that applies the new height.
 */
package com.sydalia.xygmz.Class;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandLinearlayout extends LinearLayout {
    /**
     * Starts open, and initView sets it to true again for the constructors that take attributes.
     */
    private boolean isOpen = true;

    private int allChildViewHeight;
    private int lastChildViewHeight;

    public ExpandLinearlayout(Context context) {
        super(context);
    }

    public ExpandLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ExpandLinearlayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        allChildViewHeight = 0;

        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i == getChildCount() - 1) { // 如果是最后一个ChildView
                    lastChildViewHeight = getChildAt(i).getMeasuredHeight(); // 单独把高度记下来
                    allChildViewHeight += getPaddingTop() + getPaddingBottom(); //留一个父布局的上下padding
                }
                allChildViewHeight += getChildAt(i).getMeasuredHeight() + getPaddingTop() + getPaddingBottom();//计算父布局的总的高度
            }
            // 展开时高度为第二、三个子View之和，收起时只保留第三个子View
            int part=getChildAt(1).getMeasuredHeight()+getChildAt(1).getPaddingTop();
            int part2=getChildAt(2).getMeasuredHeight();
            if(isOpen)allChildViewHeight=part+part2;
            else allChildViewHeight=part2;
            setMeasuredDimension(widthMeasureSpec,allChildViewHeight);
        }

    }

    private void startAnimation() {
        // 通知重新测量，重新布局
        requestLayout();
    }

    private void initView(){
        isOpen=true;
    }

    /**
     * Flips the state and requests layout so onMeasure picks the matching height, then returns the
     * new state.
     */
    private boolean open(){
        isOpen=!isOpen;
        startAnimation();
        return isOpen;
    }



}
