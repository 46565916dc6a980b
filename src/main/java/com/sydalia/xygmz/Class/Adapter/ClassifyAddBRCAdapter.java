/*
 * Lists TabClassify rows as name plus count, lets the caller toggle an extra panel per row through
 * payload updates, and reorders or removes rows through the ClassifyAddItemTouchHelp callbacks.
 * isShowMore holds one flag per row, parallel to data, and the adapter flips it in place.
 * onItemMove and onItemDismiss change both lists together so each flag stays paired with its row.
 * The unblock, rename, delete and more buttons report taps through addOnClickListener.
 */
package com.sydalia.xygmz.Class.Adapter;

import android.util.Log;
import android.view.View;

import com.sydalia.xygmz.Class.ClassifyAddItemTouchHelp;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.TabClassify;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class ClassifyAddBRCAdapter extends BaseRecyclerAdapter<TabClassify> implements ClassifyAddItemTouchHelp{
    public static final int MORE_CHANGE=0;
    public static final int CLOSE=1;

    private List<TabClassify> data;

    /**
     * Must be as long as data; a position without a flag throws IndexOutOfBoundsException in
     * bindViewPayloads.
     */
    private List<Boolean> isShowMore;

    /**
     * When true, bindView shows ibtn_unblock on every row it binds.
     */
    private boolean isAddBlockPassword=false;

    public ClassifyAddBRCAdapter(int layoutId, List<TabClassify> data,List<Boolean> isShowMore) {
        super(layoutId, data);
        this.data=data;
        this.isShowMore=isShowMore;
    }
    public void setIsAddBlockPassword(boolean isAddBlockPassword){
        this.isAddBlockPassword=isAddBlockPassword;
    }
    /**
     * 绑定数据
     *
     * @param holder ViewHolder
     * @param bean   javaBean
     * @param position 位置
     */
    @Override
    protected void bindView(BaseByViewHolder<TabClassify> holder, TabClassify bean, int position) {
        if(bean.isPrivate==1) holder.getView(R.id.img_block).setVisibility(View.VISIBLE);
        else holder.getView(R.id.img_block).setVisibility(View.GONE);
        // For example, name "Work" with number 3 shows "Work(3)".
        holder.setText(R.id.tv_classify, bean.name+"("+bean.number+")");

        if(isAddBlockPassword) holder.getView(R.id.ibtn_unblock).setVisibility(View.VISIBLE);
        holder.addOnClickListener(R.id.ibtn_unblock);
        holder.addOnClickListener(R.id.ibtn_rename);
        holder.addOnClickListener(R.id.ibtn_delete);
        holder.addOnClickListener(R.id.ibtn_more);
    }


    @Override
    protected void bindViewPayloads(BaseByViewHolder<TabClassify> holder, TabClassify bean, int position, List<Object> payloads) {
        // Each payload must be an Integer, MORE_CHANGE or CLOSE; other types fail with
        // ClassCastException when unboxed. Payloads run in order, so two MORE_CHANGE in one update
        // toggle twice and leave the panel as it was.
        for(int option: ((List<Integer>) (List) payloads)){
            switch (option){
                case MORE_CHANGE:
                    // The stored flag and the panel flip together: with flags [false, true],
                    // MORE_CHANGE at position 1 stores false and hides view_classify_end.
                    if(isShowMore.get(position)){
                        isShowMore.set(position,false);
                        Log.i("TAGG",String.valueOf(isShowMore.get(position)));
                        holder.getView(R.id.view_classify_end).setVisibility(View.GONE);
                    }else {
                        isShowMore.set(position,true);
                        Log.i("TAGG",String.valueOf(isShowMore.get(position)));
                        holder.getView(R.id.view_classify_end).setVisibility(View.VISIBLE);
                    }
                    //设置“全部”不能删除和重命名
                    if(position==0){
                        holder.getView(R.id.ibtn_rename).setVisibility(View.GONE);
                        holder.getView(R.id.ibtn_delete).setVisibility(View.GONE);
                    }if(bean.isPrivate==1) holder.getView(R.id.img_block).setVisibility(View.VISIBLE);
                    else holder.getView(R.id.img_block).setVisibility(View.GONE);
                    break;
                // CLOSE is accepted but changes nothing.
                case CLOSE:
                    break;
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove then reinsert shifts the rows in between by one: [A,B,C] moved from 0 to 2
        // becomes [B,C,A].
        data.add(toPosition,data.remove(fromPosition));
        isShowMore.add(toPosition,isShowMore.remove(fromPosition));
        notifyItemMoved(fromPosition,toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        data.remove(position);
        isShowMore.remove(position);
        notifyItemRemoved(position);
    }

}
