/*
 * Callbacks a list adapter implements so that a drag-and-swipe touch helper can report row moves,
 * dismissals, and the start and end of selection highlighting.
 */
package com.lc.qdsocialization.adapter;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchHelperAdapter {
    //数据交换,第一项是被拖曳
    void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
    //直接移除
    void onItemDissmiss(RecyclerView.ViewHolder source);
    //选中效果
    void onItemSelect(RecyclerView.ViewHolder source);
    //清除效果
    void onItemClear(RecyclerView.ViewHolder source);
}
