/*
 * Backs a WheelView with a list owned by the caller. The list is held by reference, so later edits
 * to it show on the wheel.
 */
package com.lc.qdsocialization.pickerview;

import java.util.ArrayList;

/**
 * Wheel adapter over a list of items; a wheel shows each item's toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private ArrayList<T> items;

    public ArrayWheelAdapter(ArrayList<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // An index out of range gives null instead of throwing, and the wheel draws null as empty
        // text.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
