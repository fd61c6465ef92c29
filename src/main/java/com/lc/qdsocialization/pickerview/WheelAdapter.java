package com.lc.qdsocialization.pickerview;

/**
 * Feeds a wheel by index. getItem takes indices from 0 to getItemsCount() - 1.
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    /**
     * 返回字符(加上单位)的坐标
     */
    int indexOf(T o);

}
