package com.mivaro.mobile.components.view.sliderbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * The slide check ("drag the handle to the right end"): the user drags the handle along the track;
 * let go before the end, it springs back; at the end the check is done, the track shows so, and
 * the listener gets the slide token, which carries the drag's track (time and position of each
 * move) for the server's check. refreshToInitStatus puts it back to the start.
 */
public class SlidingButtonLayout extends FrameLayout {

    public interface OnFinshDragListener {
        void onFinshDragDone(String token);
    }

    private final ImageView handle;
    private final TextView hintText;
    private final ImageView progress;
    private OnFinshDragListener listener;
    private boolean dragging;
    private boolean finished;
    private float downX;
    private long downTime;
    private JSONArray track;

    public SlidingButtonLayout(Context context) {
        this(context, null);
    }

    public SlidingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.cpt_slider_track);
        progress = new ImageView(context);
        progress.setBackgroundResource(R.drawable.cpt_slider_progress);
        addView(progress, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextColor(getResources().getColor(R.color.cpt_slider_text));
        addView(hintText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handle = new ImageView(context);
        addView(handle, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        refreshToInitStatus();
    }

    public void setOnFinshDragListener(OnFinshDragListener listener) {
        this.listener = listener;
    }

    /** Back to the start: handle at the left, hint shown, a new drag possible. */
    public void refreshToInitStatus() {
        finished = false;
        dragging = false;
        handle.setBackgroundResource(R.drawable.cpt_slider_handle);
        hintText.setText(R.string.cpt_slider_hint);
        moveHandle(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The handle is a square as high as the track.
        handle.getLayoutParams().width = h;
        handle.requestLayout();
        moveHandle(finished ? maxOffset() : handle.getTranslationX());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() > handle.getTranslationX() + getHeight()) {
                    return false;
                }
                dragging = true;
                downX = event.getX() - handle.getTranslationX();
                downTime = event.getEventTime();
                track = new JSONArray();
                record(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveHandle(event.getX() - downX);
                    record(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                record(event);
                if (event.getAction() == MotionEvent.ACTION_UP && handle.getTranslationX() >= maxOffset()) {
                    finish(event.getEventTime() - downTime);
                } else {
                    moveHandle(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void finish(long duration) {
        finished = true;
        handle.setBackgroundResource(R.drawable.cpt_slider_handle_done);
        hintText.setText(R.string.cpt_slider_done);
        if (listener != null) {
            listener.onFinshDragDone(token(duration));
        }
    }

    private String token(long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("width", getWidth());
            json.put("duration", duration);
            json.put("track", track);
        } catch (JSONException e) {
            // the values are plain numbers and an array: put does not fail on them
        }
        return Base64.encodeToString(json.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    private void record(MotionEvent event) {
        JSONArray point = new JSONArray();
        point.put((int) handle.getTranslationX());
        point.put(event.getEventTime() - downTime);
        track.put(point);
    }

    private float maxOffset() {
        return Math.max(0, getWidth() - getHeight());
    }

    private void moveHandle(float offset) {
        float x = Math.max(0, Math.min(offset, maxOffset()));
        handle.setTranslationX(x);
        LayoutParams lp = (LayoutParams) progress.getLayoutParams();
        lp.width = (int) x + getHeight() / 2;
        progress.setLayoutParams(lp);
    }
}
