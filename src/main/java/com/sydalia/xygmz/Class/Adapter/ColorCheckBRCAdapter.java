/*
 * Shows a row of color swatches from a list of color ints, painting each swatch with its own color
 * except the last, which always shows the draw_view_colorful image. In EDIT_TYPEFACE mode the
 * first two swatches show a center image and the first also gets a stroke; in DRAW mode every
 * center image stays hidden.
 */
package com.sydalia.xygmz.Class.Adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import com.sydalia.xygmz.R;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class ColorCheckBRCAdapter extends BaseRecyclerAdapter<Integer> {
    public static final int EDIT_TYPEFACE=0;
    public static final int DRAW=1;

    private List<Integer> data;
    /**
     * Either EDIT_TYPEFACE or DRAW; any other value behaves like DRAW.
     */
    private int option;

    public ColorCheckBRCAdapter(int layoutId, List<Integer> data, int option) {
        super(layoutId, data);
        this.data=data;
        this.option=option;
    }

    /**
     * 绑定数据
     *
     * @param holder   ViewHolder
     * @param bean     javaBean
     * @param position position
     */
    @Override
    protected void bindView(BaseByViewHolder<Integer> holder, Integer bean, int position) {
        ((ShapeableImageView) holder.getView(R.id.simg)).setStrokeWidth(0);
        // The stroke is reset to 0 just above because holders are reused; without that, a recycled
        // first swatch would carry its stroke onto another row.
        if(position==0&&option==EDIT_TYPEFACE){
            ShapeableImageView shapeableImageView=(ShapeableImageView) holder.getView(R.id.simg);
            shapeableImageView.setStrokeWidth(3);
            shapeableImageView.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#EEF0F3")));

            ShapeableImageView centerImageView=(ShapeableImageView) holder.getView(R.id.simg_center);
            centerImageView.setVisibility(View.VISIBLE);
            centerImageView.setBackgroundColor(Color.parseColor("#EEF0F3"));
        }else if(position==1&&option==EDIT_TYPEFACE){
            ShapeableImageView centerImageView=(ShapeableImageView) holder.getView(R.id.simg_center);
            centerImageView.setVisibility(View.VISIBLE);
            centerImageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else{
            ShapeableImageView centerImageView=(ShapeableImageView) holder.getView(R.id.simg_center);
            centerImageView.setVisibility(View.GONE);
        }
        // The last position ignores its color: with five colors, index 4 shows the colorful image
        // and indexes 0 to 3 their own colors.
        if(position!=data.size()-1)holder.setBackgroundColor(R.id.simg,bean);
        else holder.setBackgroundRes(R.id.simg,R.mipmap.draw_view_colorful);
    }
}
