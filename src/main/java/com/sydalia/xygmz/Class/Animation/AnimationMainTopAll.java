/*
 * Folds and unfolds a header area on each click of a given view: the click flips a stored state,
 * spins an arrow button half a turn, and animates another view's height between maxHeight and
 * zero. setRotateAnimation must be called once to wire up the click; setValueAnimation drives the
 * height change and, when it ends, reports onFold or onUnFold to the optional listener. The step
 * field is the only state shared between clicks.
 */
package com.sydalia.xygmz.Class.Animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

import com.sydalia.xygmz.R;

/**
 * 展示页头部折叠布局工具类
 */
public class AnimationMainTopAll {
    private RotateAnimation mRotateAnimation;
    private ImageButton mImageButton;
    /**
     * Starts as unfolded, so the first click folds.
     */
    private int step = RV_UNFOLD;
    private View view;
    private View changeView;
    private View parent;
    /**
     * Folded height: a folded changeView ends at 0 pixels tall.
     */
    private int minHeight = 0;
    private int maxHeight;

    private static final int RV_UNFOLD = 0;
    private static final int RV_FOLD = 1;

    private AnimationFoldListener listener;


    public AnimationMainTopAll(View view, View changeView, View parent, int maxHeight) {
        this.view = view;
        this.changeView = changeView;
        this.parent = parent;
        this.maxHeight = maxHeight;
    }

    public void setListener(AnimationFoldListener listener) {
        this.listener = listener;
    }

    public void setRotateAnimation() {

        // The button is looked up inside view, so view must contain it before the first click
        // starts its animation.
        mImageButton = view.findViewById(R.id.btn_home_page_top_close);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == RV_UNFOLD) {
                    // The state flips at click time, not when the animation ends, so the next
                    // click always takes the other branch.
                    step = RV_FOLD;
                    //起始角度:0度
                    //属性值:180是结束角度
                    //centerX:图片的中心点坐标
                    //centerY:图片的中心点坐标

                    mRotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                                                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(200);
                    mRotateAnimation.setInterpolator(new LinearInterpolator());
                    // fillAfter keeps the button at 180 degrees after folding; the restore turn
                    // from 180 to 360 then ends on the same look as 0.
                    mRotateAnimation.setFillAfter(true);
                    //启动动画
                    mImageButton.startAnimation(mRotateAnimation);

                    setValueAnimation(changeView, parent, maxHeight, minHeight);
                } else {//还原
                    step = RV_UNFOLD;
                    mRotateAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(200);
                    mRotateAnimation.setInterpolator(new LinearInterpolator());
                    mRotateAnimation.setFillAfter(true);
                    //启动动画
                    mImageButton.startAnimation(mRotateAnimation);

                    setValueAnimation(changeView, parent, minHeight, maxHeight);
                }
            }

        });
    }


    public void setValueAnimation(View view, View parent, int from, int to) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With maxHeight 300, folding runs 300 to 0 on the default accelerate-decelerate
                // curve, which gives 150 at 250 ms, so the view is half height halfway through the
                // 500 ms.
                int value = (int) animation.getAnimatedValue();
                // view: 展示动画的view
                // parent: 依赖的父布局
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // changeView must already have layout parameters, that is, sit in a parent; the
                // height is written in pixels on each frame.
                params.height = value;
                view.setLayoutParams(params);
                //刷新调用
                view.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {//只在结束时添加监听即可
                if (listener != null) {
                    // The target height decides the callback: ending at minHeight means folded,
                    // and any other target means unfolded.
                    if (to == minHeight) listener.onFold();
                    else listener.onUnFold();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }


}
