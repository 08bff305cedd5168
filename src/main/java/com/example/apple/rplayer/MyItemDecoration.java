/*
 * Adds alphabetic group headers to a RecyclerView of tracks. Each item whose first letter differs
 * from the item before it gets 75 px of top space, and onDraw fills the band above it with an 80
 * px coloured square holding that uppercase letter. The constructor's TAG chooses whether grouping
 * uses the title, album or artist.
 */
package com.example.apple.rplayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import java.util.List;

public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private List<MusicBean> beanList;
    /**
     * Compared with the TAG constants of the three list screens; a value that matches none gives
     * every position the same letter, so only position 0 starts a group.
     */
    private String TAG;
    private Paint paint;
    private TextPaint textPaint;

    public MyItemDecoration(String TAG, List<MusicBean> beanList) {
        this.TAG = TAG;
        this.beanList = beanList;
        paint = new Paint();
        if(!MyApplication.isDark) {
            paint.setColor(Color.BLUE);
        }else {
            paint.setColor(Color.parseColor("#FF4081"));
        }
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40.0f);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int childnumber = parent.getChildCount();
        for (int i = 0; i < childnumber; i++) {
            View view = parent.getChildAt(i);
            // Groups are judged by adapter position against the whole list, so a header is drawn
            // right even when the previous item is off screen.
            int position = parent.getChildAdapterPosition(view);
            String text = getFirstCharacter(position);
            if (position == 0 || isFirstInGroup(position)) {
                // The square covers the 80 px just above the row's top edge; for a row whose top
                // is 200, it spans 120 to 200 and the letter sits on a baseline at 185, 10 px in
                // from the left padding.
                float top = view.getTop() - 80;
                float bottom = view.getTop();
                c.drawRect(left, top, left + 80, top + 80, paint);
                c.drawText(String.valueOf(text), left + 10, bottom - 15, textPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (isFirstInGroup(position)) {
            outRect.top = 75;
        }
    }

    private boolean isFirstInGroup(int position) {
        boolean isFirst;
        if (position == 0) {
            isFirst = true;
        } else {
            String prevGroupId = getFirstCharacter(position - 1);
            String groupId = getFirstCharacter(position);
            // Uppercasing first means "apple" and "Apple" fall into the same group.
            isFirst = !groupId.equals(prevGroupId);
        }
        return isFirst;
    }

    private String getFirstCharacter(int position) {
        String firstChar = "";
        switch (TAG) {
            case AllMusic.TAG:
                firstChar = beanList.get(position).getmTitle().toUpperCase().substring(0, 1);
                break;
            case Album.TAG:
                firstChar = beanList.get(position).getmAlbum().toUpperCase().substring(0, 1);
                break;
            case Artist.TAG:
                firstChar = beanList.get(position).getmArtist().toUpperCase().substring(0, 1);
                break;
        }
        return firstChar;
    }
}
