/*
 * Shows a list of drawable resource IDs as item previews, each repeated across three image views,
 * with a VIP badge on some items. Selection is redrawn later through partial-update payloads of
 * NORMAL or SELECT, which swap only the item's frame background.
 */
package com.sydalia.xygmz.Class.Adapter;

import android.view.View;

import com.sydalia.xygmz.R;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class EditListBRCAdapter extends BaseRecyclerAdapter<Integer>{
    public static final int NORMAL=0;
    public static final int SELECT=1;

    /**
     * When true, no item shows the VIP badge.
     */
    private boolean isVip;

    public EditListBRCAdapter(int layoutId, List<Integer> data,boolean isVip) {
        super(layoutId, data);
        this.isVip=isVip;
    }

    /**
     * 绑定图片与vip标识
     *
     * @param holder   ViewHolder
     * @param bean     javaBean
     * @param position position
     */
    @Override
    protected void bindView(BaseByViewHolder<Integer> holder, Integer bean, int position) {
        // Item 1 ignores its bean and shows three fixed, distinct drawables; every other item
        // shows its own drawable in all three slots.
        if(position==1){
            holder.getView(R.id.img_1).setBackgroundResource(R.drawable.edit_list_one);
            holder.getView(R.id.img_2).setBackgroundResource(R.drawable.edit_list_two);
            holder.getView(R.id.img_3).setBackgroundResource(R.drawable.edit_list_three);
        }else{
            holder.getView(R.id.img_1).setBackgroundResource(bean);
            holder.getView(R.id.img_2).setBackgroundResource(bean);
            holder.getView(R.id.img_3).setBackgroundResource(bean);
        }
        // Items 0 and 1 never show the badge, so for a non-VIP user the badge appears from item 2
        // onward.
        if(isVip||position==0||position==1) holder.getView(R.id.img_vip).setVisibility(View.GONE);
        else holder.getView(R.id.img_vip).setVisibility(View.VISIBLE);
    }

    /**
     * 绑定背景图
     */
    @Override
    protected void bindViewPayloads(BaseByViewHolder<Integer> holder, Integer bean, int position, List<Object> payloads) {
        // Payloads are read as Integers; values other than NORMAL and SELECT fall through the
        // switch and change nothing.
        for(int option: ((List<Integer>) (List) payloads)){
            switch (option){
                case NORMAL:
                    holder.getView(R.id.view_bg).setBackgroundResource(R.drawable.bg_edit_brc_font_family_normal);
                    break;
                case SELECT:
                    holder.getView(R.id.view_bg).setBackgroundResource(R.drawable.bg_edit_brc_font_family_selected);
                    break;
            }
        }
    }
}
