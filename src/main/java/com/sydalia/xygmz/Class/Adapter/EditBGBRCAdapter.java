/*
 * Shows a list of drawable resource IDs, each painted as the background of its item's img view.
 */
package com.sydalia.xygmz.Class.Adapter;

import com.sydalia.xygmz.R;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class EditBGBRCAdapter extends BaseRecyclerAdapter<Integer> {
    public EditBGBRCAdapter(int layoutId, List<Integer> data) {
        super(layoutId, data);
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
        // bean is itself a drawable resource ID, not an index, so it is applied directly as the
        // background.
        holder.setBackgroundRes(R.id.img,bean);
    }
}
