/*
 * Shows a year-month-day picker dialog built from three wheels whose ranges depend on each other
 * and on today's date. The constructor seeds the selection, and onCreate fills the wheels. Each
 * wheel change updates the shared year, month and day fields, narrows the month and day wheels and
 * rewrites the title. Month is clamped before days are recomputed, so the day limit always uses a
 * valid month. Confirm hands the fields to the registered listener and dismisses, while cancel
 * only dismisses; both send a click statistic first.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.returnmanager.custom.wheel.NumericWheelAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.returnmanager.custom.wheel.OnWheelChangedListener;
import com.mivaro.mobile.hkebuy.transaction.order.returnmanager.custom.wheel.WheelView;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.Calendar;

public class ActivityInfo2 extends Dialog {

    private TextView titleView;
    private WheelView yearWheel, monthWheel, dayWheel;
    private Calendar calendar;
    /**
     * Selection state shared by the wheel listener and the confirm button; month and day are
     * one-based, so the default is 1990-1-1.
     */
    private int year = 1990, month = 1, day = 1;

    private DateSelectListener callback;

    /**
     * Non-positive arguments keep the defaults, so passing 0 for any part leaves that part as in
     * 1990-1-1.
     */
    public ActivityInfo2(Context context, int year, int month, int day) {
        super(context, R.style.customdialog);
        if (year > 0) {
            this.year = year;
        }
        if (month > 0) {
            this.month = month;
        }
        if (day > 0) {
            this.day = day;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myebuy_birthday_dailog);

        // 顶部标题
        titleView = (TextView) this.findViewById(R.id.alertTitle);
        // Captured once per onCreate, so "today" for the upper limits stays fixed while the dialog
        // is open.
        calendar = Calendar.getInstance();
        // 年月日滚轮
        yearWheel = (WheelView) findViewById(R.id.wheel_year);
        monthWheel = (WheelView) findViewById(R.id.wheel_month);
        dayWheel = (WheelView) findViewById(R.id.wheel_day);

        // One shared listener serves all three wheels and tells them apart by view id.
        yearWheel.addChangingListener(wheelListener);
        monthWheel.addChangingListener(wheelListener);
        dayWheel.addChangingListener(wheelListener);

        initWheels();
        // Month must be clamped before the day wheel is built, because updateDayWheel reads the
        // clamped month field.
        updateMonthWheel(year);
        updateDayWheel(year, month);

        // 确认按钮和取消按钮
        Button confirm = (Button) findViewById(R.id.time_confirm);
        Button cancel = (Button) findViewById(R.id.time_cancel);

        confirm.setOnClickListener(confirmCancelListener);
        cancel.setOnClickListener(confirmCancelListener);
        if (getWindow() != null) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dialog width is 90% of the display width, e.g. 972 px on a 1080 px screen.
            lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 滚轮改变的监听器
     */
    private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue,
                         int newValue) {
            switch (wheel.getId()) {
                case R.id.wheel_year: {
                    // The wheel index is the offset from 1950, so index 40 gives 1990; changing
                    // the year re-clamps month and day for that year.
                    year = newValue + 1950;
                    updateMonthWheel(year);
                    updateDayWheel(year, month);
                    updateDateText();
                    break;
                }
                case R.id.wheel_month: {
                    month = newValue + 1;
                    updateDayWheel(year, month);
                    updateDateText();
                    break;
                }
                case R.id.wheel_day: {
                    day = newValue + 1;
                    updateDateText();
                    break;
                }
            }
        }
    };

    /**
     * 更新顶部文字
     */
    private void updateDateText() {
        // Numbers are not zero-padded: year 1990, month 3, day 5 becomes "1990-3-5".
        String time = String.valueOf(year) + "-"
                + String.valueOf(month) + "-"
                + String.valueOf(day);
        titleView.setText(time);
    }

    /**
     * 初始化滚轮
     */
    private void initWheels() {
        yearWheel.setAdapter(new NumericWheelAdapter(1950, calendar
                .get(Calendar.YEAR)));
        // The index is the year minus 1950, the inverse of the listener's mapping.
        yearWheel.setCurrentItem(year - 1950);
    }

    private void updateMonthWheel(int year) {
        // Calendar.MONTH is zero-based, hence the +1; in the current year only months up to this
        // one are offered, otherwise all twelve.
        int max = (year == calendar.get(Calendar.YEAR) ? calendar
                .get(Calendar.MONTH) + 1 : 12);
        monthWheel.setAdapter(new NumericWheelAdapter(1, max));
        month = month > max ? max : month;
        monthWheel.setCurrentItem(month - 1);
    }

    private void updateDayWheel(int year, int month) {
        // April, June, September and November get 30 days and other months 31. February gets 28
        // unless the year is a leap year (divisible by 4 and not by 100, or divisible by 400):
        // 2000 and 1996 give 29, 1900 gives 28. In the current month of the current year the limit
        // is today's date.
        int max = month == 4 || month == 6 || month == 9 || month == 11 ? 30
                : (month != 2 ? 31 : (year % 400 != 0 && (year % 100 == 0 || year % 4 != 0)) ? 28
                : 29);
        if (year == calendar.get(Calendar.YEAR)
                && month == calendar.get(Calendar.MONTH) + 1) {
            max = calendar.get(Calendar.DATE);
        }
        dayWheel.setAdapter(new NumericWheelAdapter(1, max));
        // A day beyond the new limit is pulled down, e.g. 31 becomes 30 when switching to June.
        day = day > max ? max : day;
        dayWheel.setCurrentItem(day - 1);
    }

    private View.OnClickListener confirmCancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.time_confirm) {
                if (callback != null) {
                    // The callback is optional; without one, confirm only records the click and
                    // closes.
                    callback.onDateSet(year, month, day);
                }
                StatisticsTools.setClickEvent("898001066");
                dismiss();
            } else if (v.getId() == R.id.time_cancel) {
                StatisticsTools.setClickEvent("898001065");
                dismiss();
            }
        }
    };

    public void setOnDateSelectListener(DateSelectListener callback) {
        this.callback = callback;
    }

    public interface DateSelectListener {
        public void onDateSet(int year, int month, int day);
    }
}
