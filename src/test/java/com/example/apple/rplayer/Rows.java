/*
 * Test helper that scrolls a RecyclerView row into view, lays the list out and returns its view,
 * its text, or the whole column of texts, and fakes a swipe across it.
 */
package com.example.apple.rplayer;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the rows of a list as the screen shows them, scrolled into view. */
final class Rows {

    private Rows() {
    }

    static View row(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at 320 by 2000, binds the holder without a
        // screen pass; a position not laid out gives a null holder and a NullPointerException.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list, i, id));
        }
        return texts;
    }

    /** A finger swipes the row to the right, off the list. */
    static void swipe(RecyclerView list, int position) {
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Fifteen moves, 20 pixels apart from 30 to 310 at time plus x milliseconds, then lift at
        // 320 ms: 300 pixels right across a 320-wide list.
        for (int x = 30; x <= 310; x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 320, MotionEvent.ACTION_UP, 310, y, 0));
    }
}
