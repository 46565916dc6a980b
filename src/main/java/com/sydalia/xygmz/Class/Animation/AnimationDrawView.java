/*
 * Drives a row of four drawing-tool icons, with watercolor pen, marker, pencil and eraser at
 * indexes 0 to 3. Picking a tool slides it up, slides the previously raised tool down and switches
 * the DrawView line type to match. The caller-owned save_states array holds UP or DOWN per index
 * and is updated in place, so the selection lives outside this class. Clicks are routed by
 * comparing the clicked view's ID with viewID, and an optional listener is told which tool was
 * picked. For non-VIP users the marker and pencil keep VIP badge icons and are never selected.
 */
package com.sydalia.xygmz.Class.Animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.sydalia.xygmz.R;
import com.redhoodhan.draw.DrawView;
import com.redhoodhan.draw.draw_option.data.LineType;

public class AnimationDrawView implements View.OnClickListener {
    /**
     * UP and DOWN are the values stored in save_states; each tool type constant equals its view's
     * index.
     */
    public static int UP = 0;
    public static int DOWN = 1;
    public static int WATERCOLORPEN = 0;
    public static int MARKER = 1;
    public static int PENCIL = 2;
    public static int ERASER = 3;
    private View[] views;
    private int[] viewID;
    private DrawView drawView;
    private boolean isVip;
    private int[] save_states;
    private int[] refresh_state;

    private OnPaintSelectListener onPaintSelectListener;


    /**
     * views, viewID and save_states need at least four entries, all in the same tool order.
     */
    public AnimationDrawView(View[] views, int[] viewID, DrawView drawView, boolean isVip,int[] save_states) {
        this.views = views;
        this.viewID = viewID;
        this.drawView = drawView;
        this.isVip = isVip;
        this.save_states=save_states;
        initView();
    }


    private void initView() {
        for (View view : views) {
            view.setOnClickListener(this);
        }

        // The eraser starts lowered, while index 0 is left where it is.
        translateDown(views[3]);

        if (!isVip) {//设置非vip图标
            ((ImageView) views[1]).setImageResource(R.mipmap.draw_view_marker_vip);
            ((ImageView) views[2]).setImageResource(R.mipmap.draw_view_pencil_vip);
        } else {
            translateDown(views[1]);
            translateDown(views[2]);
        }

    }



    private void translateDown(View view) {
        // A drop of 80 marks a deselected tool; translateUp returns it to 0, the raised, selected
        // position.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 80);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    private void translateUp(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }


    /**
     * Lowers only the first other raised tool, since the loop breaks after one, then raises
     * curIdx. Example: states {UP, DOWN, DOWN, DOWN} with curIdx 3 lower index 0 and end as {DOWN,
     * DOWN, DOWN, UP}.
     */
    private void change(int curIdx) {
        for (int i = 0; i < 4; i++) {
            if (i != curIdx && save_states[i] == UP) {
                save_states[i] = DOWN;
                translateDown(views[i]);
                break;
            }
        }


        save_states[curIdx] = UP;
        translateUp(views[curIdx]);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == viewID[0]) {
            // Clicking a tool that is already raised does nothing, and the listener is not called.
            if (save_states[0] == DOWN) {
                change(0);
                drawView.setLineType(LineType.SOLID);
                if(onPaintSelectListener!=null){
                    onPaintSelectListener.onPaintSelect(WATERCOLORPEN);
                }

            }
        } else if (v.getId() == viewID[1]) {
            if (isVip) {
                if (save_states[1] == DOWN) {
                    change(1);
                    drawView.setLineType(LineType.CHISEL);
                }
            }
            // The marker and pencil notify the listener on every click, even for non-VIP users or
            // when the tool is already raised.
            if(onPaintSelectListener!=null){
                onPaintSelectListener.onPaintSelect(MARKER);
            }

        } else if (v.getId() == viewID[2]) {
            if (isVip) {
                if (save_states[2] == DOWN) {
                    change(2);
                    drawView.setLineType(LineType.DASH);
                }
            }
            if(onPaintSelectListener!=null){
                onPaintSelectListener.onPaintSelect(PENCIL);
            }


        } else if (v.getId() == viewID[3]) {
            if (save_states[3] == DOWN) {
                change(3);
                drawView.setLineType(LineType.ERASER);
                if(onPaintSelectListener!=null){
                    onPaintSelectListener.onPaintSelect(ERASER);
                }
            }
        }
    }


    /**
     * Swaps the marker and pencil to their selected icons and moves both to the lowered position.
     */
    private void noVipToVip() {
        ((ImageView) views[1]).setImageResource(R.mipmap.draw_view_marker_selected);
        translateDown(views[1]);
        ((ImageView) views[2]).setImageResource(R.mipmap.draw_view_pencil_selected);
        translateDown(views[2]);
    }


    public void setOnPaintSelectListener(OnPaintSelectListener onPaintSelectListener) {
        this.onPaintSelectListener = onPaintSelectListener;
    }

    public interface OnPaintSelectListener{
        void onPaintSelect(int type);
    }

}
