// Stand-in for hongyang's TagFlowLayout (com.zhy:flowlayout-lib; the real library is not served).
// A FlowLayout whose children are the tag views its TagAdapter builds.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    void rebuild() {
        removeAllViews();
        int m = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(this, i, adapter.getItem(i));
            MarginLayoutParams lp = v.getLayoutParams() != null
                    ? new MarginLayoutParams(v.getLayoutParams()) : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (v.getLayoutParams() == null) lp.setMargins(m, m, m, m);
            addView(v, lp);
        }
    }
}
