/*
 * Single-method callback interface whose onDismiss receives one untyped object.
 */
package com.lc.qdsocialization.pickerview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
