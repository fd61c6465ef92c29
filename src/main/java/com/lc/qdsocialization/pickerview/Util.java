/*
 * Static helpers that show pickers and report the user's choice through callback interfaces.
 * alertTimerPicker opens a date-time picker set to now and passes the chosen date, formatted as
 * text, to a callback. alertBottomWheelOption fills a full-screen popup with either one wheel
 * built from the caller's list or three wheels for days, hours and minutes. The three wheels share
 * static lists, which are rebuilt on each call and emptied after a selection.
 */
package com.lc.qdsocialization.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 公共
 */
public class Util {

    /**
     * These static lists are reused across calls, so they are cleared before being refilled;
     * otherwise every call would append another set of entries.
     */
    private static List<String> list_day = new ArrayList<>();
    private static List<String> list_hour = new ArrayList<>();
    private static List<String> list_minute = new ArrayList<>();

    // 时间选择器
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format, final TimerPickerCallBack callBack) {
        // The picker starts at the current date and time, and the type argument decides which
        // fields it offers.
        TimePickerView pvTime = new TimePickerView(context, type);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setTextSize(16);
        pvTime.show();
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The caller's pattern is applied to the chosen date; for example "yyyy-MM-dd"
                // turns a selection into text such as 2020-01-31.
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                callBack.onTimeSelect(sdf.format(date));
            }
        });
    }

    public interface TimerPickerCallBack {
        void onTimeSelect(String time);
    }

    // 列表弹窗
    public static void alertBottomWheelOption(Context context, List<String> list, final OnWheelViewClick wheelViewClick, final OnWheelViewClick wheelViewClick1, final OnWheelViewClick wheelViewClick2, int type) {
        View view;
        final PopupWindow popupWindow = new PopupWindow();
        if (type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_wheel_option, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
            final WheelView wv_option = view.findViewById(R.id.wv_option);
            // The list is cast to ArrayList, so callers must pass an ArrayList or this throws
            // ClassCastException.
            wv_option.setAdapter(new ArrayWheelAdapter<>((ArrayList) list));
            wv_option.setCyclic(false);
            wv_option.setCurrentItem(0);
            wv_option.setTextSize(21);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            TextView tv_save = view.findViewById(R.id.tv_save);
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Dismisses first, then reports the index of the selected entry in list.
                    wheelViewClick.onClick(v, wv_option.getCurrentItem());
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } else {
            // 上次弹窗未经选择关闭时残留的选项
            list_day.clear();
            list_hour.clear();
            list_minute.clear();
            // 天数
            for (int i = 0; i < 11; i++) {
                // Wheel index equals the numeric value: index 5 is "5天", covering 0 to 10 days;
                // hours run 0 to 23 and minutes 0 to 59 in the same way.
                list_day.add(i + "天");
            }
            // 小时
            for (int i = 0; i < 24; i++) {
                list_hour.add(i + "小时");
            }
            // 分钟
            for (int i = 0; i < 60; i++) {
                list_minute.add(i + "分钟");
            }
            view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_wheel_option_three, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
            final WheelView wv_option = view.findViewById(R.id.wv_option);
            final WheelView wv_option_1 = view.findViewById(R.id.wv_option_1);
            final WheelView wv_option_2 = view.findViewById(R.id.wv_option_2);
            wv_option.setAdapter(new ArrayWheelAdapter<>((ArrayList) list_day));
            wv_option_1.setAdapter(new ArrayWheelAdapter<>((ArrayList) list_hour));
            wv_option_2.setAdapter(new ArrayWheelAdapter<>((ArrayList) list_minute));
            wv_option.setCyclic(false);
            wv_option.setCurrentItem(0);
            wv_option.setTextSize(21);
            wv_option_1.setCurrentItem(0);
            wv_option_1.setCyclic(false);
            wv_option_1.setTextSize(21);
            wv_option_2.setCyclic(false);
            wv_option_2.setCurrentItem(0);
            wv_option_2.setTextSize(21);
            // The popup is full screen, so a touch above the ll_container panel counts as a tap
            // outside it and confirms the selection.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int containerTop = view.findViewById(R.id.ll_container).getTop();
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        int y = (int) motionEvent.getY();
                        // Example: if the panel's top is 800 px and the finger lifts at y 300, the
                        // popup closes and the three callbacks receive the day, hour and minute
                        // indices.
                        if (y < containerTop) {
                            popupWindow.dismiss();
                            wheelViewClick.onClick(view, wv_option.getCurrentItem());
                            wheelViewClick1.onClick(view, wv_option_1.getCurrentItem());
                            wheelViewClick2.onClick(view, wv_option_2.getCurrentItem());
                            list_day.clear();
                            list_hour.clear();
                            list_minute.clear();
                        }
                    }
                    // Every touch is consumed, so touches on the view itself never reach the
                    // popup's own outside-touch handling.
                    return true;
                }
            });
        }
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set because older platform versions let a PopupWindow be
        // dismissed by outside touches or the back key only when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The context is cast to Activity, so this fails for any other context; the popup is
        // anchored to the first child of the activity's content root.
        ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
        popupWindow.showAtLocation(contentView.getChildAt(0), Gravity.CENTER, 0, 0);
    }

    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

}
