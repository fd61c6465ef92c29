/*
 * Single-method callback interface that reports a selected item by integer index.
 */
package com.lc.qdsocialization.pickerview;

public interface OnItemSelectedListener {

    /**
     * callback interface
     */
    void onItemSelected(int index);
}
