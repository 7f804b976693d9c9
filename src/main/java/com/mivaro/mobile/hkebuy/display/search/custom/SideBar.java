/*
 * drawLetter sets the letter list and clears the choice. onDraw splits the height into equal
 * slots, one per letter, and colours the chosen one. onTouchEvent maps the finger's y to a slot.
 * The chosen index is shared between them, and each change is followed by a redraw.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index down the side of the brand lists: draws the given letters one under another;
 * touching or sliding over one tells the listener and shows it in the hint text view while the
 * finger is down.
 */
public class SideBar extends View {

    public interface OnTouchLetterListener {
        void onTouchLetter(String letter);
    }

    private List<String> letters = new ArrayList<>();
    private OnTouchLetterListener listener;
    private TextView showTextView;
    /**
     * -1 means no letter is chosen; it is reset by drawLetter and when the finger lifts.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener listener) {
        this.listener = listener;
    }

    public void setShowTextView(TextView textView) {
        this.showTextView = textView;
    }

    public void drawLetter(List<String> letters) {
        // A null list becomes empty so onDraw and onTouchEvent can call isEmpty; a non-null list
        // is kept, not copied.
        this.letters = letters == null ? new ArrayList<String>() : letters;
        chosen = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Integer division: 20 letters in 500 px give 25 px slots, 17.5 px text and a baseline 5
        // px above each slot's bottom; any leftover pixels stay unused at the bottom.
        int slot = getHeight() / letters.size();
        paint.setTextSize(Math.max(1, slot * 0.7f));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == chosen ? Color.parseColor("#ff6600") : Color.parseColor("#666666"));
            float x = (getWidth() - paint.measureText(letters.get(i))) / 2;
            canvas.drawText(letters.get(i), x, slot * (i + 1) - slot * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Maps y to a slot by proportion, so y 260 of height 520 with 26 letters gives index 13;
        // indices outside the list are ignored below.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (showTextView != null) {
                    showTextView.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                // Fires only when the slot changes, so sliding within one letter calls the
                // listener once.
                if (index != chosen && index >= 0 && index < letters.size()) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchLetter(letters.get(index));
                    }
                    if (showTextView != null) {
                        showTextView.setText(letters.get(index));
                        showTextView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                // Returning true for down and move events keeps the following events of the
                // gesture coming to this view.
                return true;
        }
    }
}
