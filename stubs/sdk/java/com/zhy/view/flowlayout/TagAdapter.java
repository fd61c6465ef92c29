// Stand-in for hongyang's TagAdapter (com.zhy:flowlayout-lib; the real library is not served).
// getView takes the item as Object so that both raw and typed (TagAdapter<String>) anonymous
// subclasses in the app override it.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private TagFlowLayout host;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, Object t);

    /** Rebuilds the tag views of the layout this adapter is set on. */
    public void notifyDataChanged() {
        if (host != null) host.rebuild();
    }

    void attach(TagFlowLayout layout) {
        host = layout;
    }
}
