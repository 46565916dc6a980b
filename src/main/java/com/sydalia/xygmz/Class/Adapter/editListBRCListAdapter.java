/*
 * Shows a list of drawable resource IDs, one image per row.
 */
package com.sydalia.xygmz.Class.Adapter;

import com.sydalia.xygmz.R;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class editListBRCListAdapter extends BaseRecyclerAdapter<Integer> {

    public editListBRCListAdapter(int layoutRes, List<Integer> mDatas) {
        super(layoutRes, mDatas);
    }

    @Override
    protected void bindView(BaseByViewHolder<Integer> holder, Integer item, int position) {
        // The Integer item is used directly as the drawable resource ID.
        holder.setImageResource(R.id.img,item);
    }
}
