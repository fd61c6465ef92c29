/*
 * Maps a popup gravity to its show or hide animation resource: only bottom gravity has slide-in
 * and slide-out animations, and any other gravity returns -1.
 */
package com.lc.qdsocialization.pickerview;

import android.view.Gravity;

import com.lc.qdsocialization.R;

/**
 * 选择器动画帮助类
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取PopupWindow显示、消失动画
     *
     * @param isInAnimation true - 显示动画 false - 消失动画
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }
}
