package com.sydalia.xygmz.Class;

public interface ClassifyAddItemTouchHelp {
    /**
     * 当Item在拖拽过程中被手动触发后回调方法
     * @param fromPosition 原始Item位置
     * @param toPosition 拖拽后Item位置
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * 当Item被滑动删除时的回调方法
     * @param position 删除Item索引
     */
    void onItemDismiss(int position);
}
