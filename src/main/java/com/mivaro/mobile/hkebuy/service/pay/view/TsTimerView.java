/*
 * Compound timer view that inflates its layout and shows hours, minutes and seconds as two-digit
 * text. The constructor reads a style string before init, because init picks colours from it: "1"
 * gives black digit backgrounds, white digits and a black description. Any other value, including
 * none, gives grey backgrounds and dark digits. invalidateTimer is the update entry: it pads each
 * value and writes only text that differs.
 */
package com.mivaro.mobile.hkebuy.service.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 倒计时的样式,同时显示"小时""分钟""秒"
 */
public class TsTimerView extends RelativeLayout{
    private TextView tvHourTen;
    private TextView tvMinuteTen;
    private TextView tvSecondTen;
    private TextView tvHourUnit;
    private TextView tvMinuteUnit;
    private TextView tvTimerDes;
    /**
     * Null when the attribute is absent, which selects the else branch in init.
     */
    private String style;
    public TsTimerView(Context context) {
        this(context,null);
    }

    public TsTimerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TsTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TsTimerView, defStyleAttr, 0);
        // Index 0 is the first attribute of the TsTimerView styleable.
        style = typedArray.getString(0);
        typedArray.recycle();
        init();
    }

    /**
     * Pads values below 10: 7 becomes "07", 12 stays "12", and 125 keeps all three digits.
     */
    private String getZero(long data) {
        String result = data < 10 ? "0" + data : Long.toString(data);
        return result;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ts_cart3_view_timer, this);
        tvHourTen = (TextView) findViewById(R.id.tv_hour_digit);
        tvMinuteTen = (TextView) findViewById(R.id.tv_minute_digit);
        tvSecondTen = (TextView) findViewById(R.id.tv_second_digit);
        tvHourUnit = (TextView) findViewById(R.id.tv_hour_units);
        tvMinuteUnit = (TextView) findViewById(R.id.tv_minute_units);
        tvTimerDes = (TextView) findViewById(R.id.tv_timer_des);
        if("1".equals(style)){
            tvHourTen.setBackgroundResource(R.color.black);
            tvMinuteTen.setBackgroundResource(R.color.black);
            tvSecondTen.setBackgroundResource(R.color.black);
            tvTimerDes.setTextColor(getResources().getColor(R.color.black));
            tvHourTen.setTextColor(getResources().getColor(R.color.white));
            tvMinuteTen.setTextColor(getResources().getColor(R.color.white));
            tvSecondTen.setTextColor(getResources().getColor(R.color.white));
        }else {
            tvHourTen.setBackgroundResource(R.color.color_E6E6E6);
            tvMinuteTen.setBackgroundResource(R.color.color_E6E6E6);
            tvSecondTen.setBackgroundResource(R.color.color_E6E6E6);
            tvHourTen.setTextColor(getResources().getColor(R.color.color_222222));
            tvMinuteTen.setTextColor(getResources().getColor(R.color.color_222222));
            tvSecondTen.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    private void setHourTen(String hour){
        // An unchanged value makes no setText call.
        if(!hour.equals(tvHourTen.getText().toString())) {
            tvHourTen.setText(hour);
        }
    }

    private void setMinuteTen(String minute){
        tvMinuteTen.setText(minute);
        if(!minute.equals(tvMinuteTen.getText().toString())) {
            tvMinuteTen.setText(minute);
        }
    }

    private void setSecondTen(String second){
        if(!second.equals(tvSecondTen.getText().toString())) {
            tvSecondTen.setText(second);
        }
    }

    /**
     * Values arrive already split into units and are not carried or range-checked; for example 1,
     * 5, 9 shows "01", "05", "09".
     */
    public void invalidateTimer(long hour,long minute,long second){
        setHourTen(getZero(hour));
        setMinuteTen(getZero(minute));
        setSecondTen(getZero(second));
    }

    public void setDesText(String s){
        // Null text is ignored, and the view reference is checked before use.
        if(null!=s&&null!=tvTimerDes){
            tvTimerDes.setText(s);
        }
    }
}
