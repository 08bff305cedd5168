/*
 * Draws its text a quarter turn anticlockwise, so it reads from bottom to top. Measuring swaps
 * width and height. Drawing rotates the canvas about the view's bottom-left corner and then
 * applies the padding in the turned frame.
 */
package com.example.apple.rplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn turned, as the home screen's title.
 */
public class RotateTextView extends TextView {

    private static final int DEGREES = -90;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(getCurrentTextColor());
        canvas.save();
        // The corner is moved to the bottom first, so that after the -90° turn the text's top edge
        // lies along the view's left side.
        canvas.translate(0, getHeight());
        canvas.rotate(DEGREES);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
