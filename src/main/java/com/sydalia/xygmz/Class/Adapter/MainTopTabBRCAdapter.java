/*
 * Binds each MainTopTabBean to a row layout whose single text view takes the bean's title, text
 * colour and background resource.
 */
package com.sydalia.xygmz.Class.Adapter;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.bean.MainTopTabBean;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class MainTopTabBRCAdapter extends BaseRecyclerAdapter<MainTopTabBean> {



    public MainTopTabBRCAdapter(int layoutRes, List<MainTopTabBean> mDatas) {
        super(layoutRes, mDatas);
    }

    @Override
    protected void bindView(BaseByViewHolder<MainTopTabBean> holder, MainTopTabBean item, int position) {
        // All three properties are set on every bind, so a reused row never keeps the previous
        // tab's look.
        holder.setText(R.id.tv,item.getTitle());
        holder.setTextColor(R.id.tv,item.getTextColor());
        holder.setBackgroundRes(R.id.tv,item.getBgRes());
    }


}
