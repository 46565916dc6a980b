/*
 * Lists TabClassify categories in a bottom sheet, each row showing its name and count beside a
 * checkbox. The full bind sets only the text and click hook, while the checked state is set
 * afterwards through partial-update payloads.
 */
package com.sydalia.xygmz.Class.Adapter;

import android.widget.CheckBox;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.TabClassify;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class HomePageMoveBottomSheetAdapter extends BaseRecyclerAdapter<TabClassify> {
    public static final int NO_SELECT=10087;
    public static final int SELECT=10086;
    public HomePageMoveBottomSheetAdapter(int layoutId, List<TabClassify> data) {
        super(layoutId, data);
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
        // For example, name "Work" with number 3 renders as "Work(3)".
        holder.setText(R.id.tv,bean.name+"("+bean.number+")");
        // Registers the checkbox for the adapter's child-click callback; its checked state is left
        // to the payload path.
        holder.addOnClickListener(R.id.ckb);
    }


    @Override
    protected void bindViewPayloads(BaseByViewHolder<TabClassify> holder, TabClassify bean, int position, List<Object> payloads) {
        CheckBox checkBox=(CheckBox)holder.getView(R.id.ckb);
        // Each payload is read as an Integer: SELECT checks the box, NO_SELECT unchecks it, and
        // any other value leaves it as is.
        for(int option:(List<Integer>)(List)payloads){
            switch (option){
                case SELECT:
                    checkBox.setChecked(true);
                    break;
                case NO_SELECT:
                    checkBox.setChecked(false);
                    break;
            }
        }

    }
}
