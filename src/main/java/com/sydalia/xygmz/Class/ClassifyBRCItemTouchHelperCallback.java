/*
 * Drives drag-to-reorder for the classify list: a long press starts a vertical drag, and each time
 * the dragged row passes another, the move is forwarded to ClassifyAddBRCAdapter.onItemMove. Row 0
 * is pinned: it gets no movement flags, and onMove refuses it as source or target. Swipe flags are
 * 0, so no swipe direction is enabled.
 */
package com.sydalia.xygmz.Class;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalia.xygmz.Class.Adapter.ClassifyAddBRCAdapter;

public class ClassifyBRCItemTouchHelperCallback extends ItemTouchHelper.Callback{
    /**
     * 允许拖动操作的Item View拖动的方向
     */
    private int dragFlags = 0;

    /**
     * 允许滑动操作的Item Vies滑动的方向
     */
    private int swipeFlags = 0;

    public ClassifyBRCItemTouchHelperCallback(ClassifyAddBRCAdapter mAdapter){
        this.mAdapter=mAdapter;
    }

    private ClassifyAddBRCAdapter mAdapter;//adapter实例
    /**
     * 返回一个代表Item支持的移动方向的标识符
     * 第一项（位置0）不可移动，其余项允许上下拖拽
     *
     * @return 移动方向
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Row 0 gets neither drag nor swipe directions, so it cannot be picked up.
        if(viewHolder.getAbsoluteAdapterPosition()==0) return makeMovementFlags(0,0);
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,0);
    }

    /**
     * 是否允许拖拽操作
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 是否允许滑动删除操作
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }


    /**
     * 当控件拖拽移动到原ItemView位置时触发回调
     * @return 是否交换了位置
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition=viewHolder.getAbsoluteAdapterPosition();
            int toPosition=target.getAbsoluteAdapterPosition();
            // Rejecting target 0 keeps other rows from moving above the first; returning false
            // tells ItemTouchHelper that no move happened.
            if(fromPosition==0||toPosition==0){
                return false;
            }else {
                mAdapter.onItemMove(fromPosition,toPosition);
                return true;
            }
    }


    /**
     * 当用户左右滑动时
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
