/*
 * Builds a bottom-sheet date picker from five WheelViews inside an overlay that is added to the
 * activity's content view. The constructor fills each wheel with zero-padded labels, wires year
 * and month changes to rebuild the day wheel, and starts at the current time. show adds the
 * overlay and slides the panel in, and dismiss slides it out and then removes it. Wheel indexes
 * map straight to calendar fields: year index 0 is START_YEAR, month index 0 is January and day
 * index 0 is the 1st.
 */
package com.lc.qdsocialization.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lc.qdsocialization.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Date/time picker that slides up over the bottom of the activity: year, month, day and, for
 * Type.ALL, hour and minute wheels. "确定" reports the picked time and closes it; "取消" closes it,
 * and so does a tap on the dimmed area while it is cancelable.
 */
public class TimePickerView {
    /**
     * The year wheel spans these bounds inclusively, 201 entries, and setTime clamps any date
     * outside them.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final View contentContainer;
    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private final WheelView wvHour;
    private final WheelView wvMinute;
    private boolean cancelable;
    /**
     * True from the start of the exit animation until the overlay is removed, so repeated dismiss
     * calls start only one animation.
     */
    private boolean dismissing;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        // The context must be an Activity, or this cast throws. The overlay goes into that
        // activity's content frame.
        decorView = ((Activity) context).findViewById(android.R.id.content);
        // Inflated with decorView so it gets fitting layout params, but not attached. isShowing
        // relies on rootView having no parent until show runs.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pickerview_time, decorView, false);
        contentContainer = rootView.findViewById(R.id.pickerview_content);
        wvYear = rootView.findViewById(R.id.pickerview_year);
        wvMonth = rootView.findViewById(R.id.pickerview_month);
        wvDay = rootView.findViewById(R.id.pickerview_day);
        wvHour = rootView.findViewById(R.id.pickerview_hour);
        wvMinute = rootView.findViewById(R.id.pickerview_minute);
        wvYear.setAdapter(new ArrayWheelAdapter<>(numbers(START_YEAR, END_YEAR, "年")));
        wvMonth.setAdapter(new ArrayWheelAdapter<>(numbers(1, 12, "月")));
        wvHour.setAdapter(new ArrayWheelAdapter<>(numbers(0, 23, "时")));
        wvMinute.setAdapter(new ArrayWheelAdapter<>(numbers(0, 59, "分")));
        // Hidden wheels still hold values, and getTime reads 0 for them.
        if (type == Type.YEAR_MONTH_DAY) {
            wvHour.setVisibility(View.GONE);
            wvMinute.setVisibility(View.GONE);
        }
        // The number of days follows the picked year and month.
        OnItemSelectedListener daysListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wvYear.setOnItemSelectedListener(daysListener);
        wvMonth.setOnItemSelectedListener(daysListener);
        // This also builds the first day adapter, because setTime calls updateDays.
        setTime(new Date());

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        // Setting a listener, even a null one, makes the panel clickable. Taps on the panel are
        // then consumed and never reach the root's dismiss handler.
        contentContainer.setOnClickListener(null);
        rootView.findViewById(R.id.pickerview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.pickerview_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(getTime());
                }
                dismiss();
            }
        });
    }

    /**
     * Labels run from from to to inclusive, zero-padded below 10 and followed by unit: numbers(1,
     * 12, unit) gives "01"+unit up to "12"+unit.
     */
    private static ArrayList<String> numbers(int from, int to, String unit) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add((i < 10 ? "0" + i : String.valueOf(i)) + unit);
        }
        return list;
    }

    /**
     * Rebuilds the day wheel for the selected year and month and keeps the chosen day where it
     * can. Going from the 31st (index 30) to February 2023, which has 28 days, selects index
     * min(30, 27) = 27, the 28th.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first and using day 1 keeps leftover fields from today's date from rolling the
        // month forward.
        calendar.clear();
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // On the first call the day wheel has no adapter yet, so the day starts at index 0.
        int day = wvDay.getAdapter() == null ? 0 : wvDay.getCurrentItem();
        wvDay.setAdapter(new ArrayWheelAdapter<>(numbers(1, days, "日")));
        wvDay.setCurrentItem(Math.min(day, days - 1));
    }

    /**
     * Moves all wheels to date, or to now when date is null. Programmatic moves do not fire the
     * wheels' listeners, so the day wheel is rebuilt here directly.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        int year = Math.max(START_YEAR, Math.min(END_YEAR, calendar.get(Calendar.YEAR)));
        wvYear.setCurrentItem(year - START_YEAR);
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // Must run after year and month are set and before the day, so the day index lands on a
        // wheel of the right length.
        updateDays();
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        wvHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wvMinute.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    /**
     * Builds the date from the wheel indexes, and clear() leaves seconds and milliseconds at 0.
     */
    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1,
                wvHour.getVisibility() == View.VISIBLE ? wvHour.getCurrentItem() : 0,
                wvMinute.getVisibility() == View.VISIBLE ? wvMinute.getCurrentItem() : 0);
        return calendar.getTime();
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
        wvHour.setCyclic(cyclic);
        wvMinute.setCyclic(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTextSize(float size) {
        wvYear.setTextSize(size);
        wvMonth.setTextSize(size);
        wvDay.setTextSize(size);
        wvHour.setTextSize(size);
        wvMinute.setTextSize(size);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    private boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * Adds the overlay only once; a second call while it is shown does nothing.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    /**
     * Removal waits for the exit animation. Until then isShowing stays true, so show does nothing
     * during that time.
     */
    public void dismiss() {
        if (!isShowing() || dismissing) {
            return;
        }
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed on the next frame: removing a view inside its own animation callback
                // is not safe.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        dismissing = false;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(out);
    }
}
