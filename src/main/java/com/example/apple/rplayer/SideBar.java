/*
 * Draws the letters A to Z from top to bottom in equal bands. It turns each touch's y position
 * into a band index and tells the listener only when the index changes. The chosen index persists
 * until a release or cancel, so holding the finger on one letter reports it once.
 */
package com.example.apple.rplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the letters A to Z from top to bottom. While it is touched, the listener hears the letter
 * under the finger each time that letter changes.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint();
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextSize(28);
        // The colour is read from the theme flag once, when the bar is built. Changing
        // MyApplication.isDark afterwards does not recolour a bar that already exists.
        paint.setColor(MyApplication.isDark ? Color.WHITE : Color.BLACK);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter's baseline sits at the bottom of its band. On a 520 px bar each band is 20
        // px, and A is drawn at y 20.
        float height = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            canvas.drawText(LETTERS[i], x, height * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a 520 px bar, y = 250 gives 250 / 520 × 26 = 12.5, which is cut to 12, the letter M.
        // The cast truncates toward zero, so a y up to half a band above the top still gives 0
        // (A). Further out, or below the bottom, the range check ignores the touch.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing the choice lets the next touch report its letter even if it is the one
            // touched last.
            choose = -1;
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Every event is consumed, so the bar keeps the whole gesture, including moves that leave
        // it.
        return true;
    }
}
