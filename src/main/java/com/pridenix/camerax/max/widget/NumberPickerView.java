/*
 * Draws a list of strings as a three-row wheel and lets touch change the picked index. The picked
 * index value and the pixel drag scrollOffset are the shared state: onTouchEvent changes them and
 * invalidates, and onDraw places each row at its slot plus scrollOffset. While dragging, value
 * steps one row each time the offset passes half a row, so the offset stays within about half a
 * row of zero. Release or cancel snaps the offset back to zero. Callers set the strings with
 * setDisplayedValues and read back getValue or getContentByCurrValue.
 */
package com.pridenix.camerax.max.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A wheel picker of text values. Three rows are shown with the picked one in the middle. Dragging
 * moves the wheel one row per row height, and tapping a row above or below the middle picks it.
 * Used by the timer popup (view_timer) and NumberPickerDialog (dialog_number_picker).
 */
public class NumberPickerView extends View {
    /**
     * Rows visible at once; rowHeight, the middle-row position and the tap arithmetic all divide
     * by it.
     */
    private static final int SHOWN_COUNT = 3;

    /**
     * Never null: setDisplayedValues turns null into an empty array and keeps its own copy, so
     * later changes to the caller's array do not show here.
     */
    private String[] displayedValues = new String[0];
    /** Index into displayedValues of the picked value. */
    private int value;
    /** How far the wheel is dragged from the picked row, in pixels (positive = down). */
    private float scrollOffset;
    /**
     * Y of the press, used on release to tell a tap from a drag.
     */
    private float downY;
    /**
     * Y of the previous event, so each move adds only the distance since then.
     */
    private float lastY;
    /**
     * Movement from press to release below this distance counts as a tap.
     */
    private final int touchSlop;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(Color.parseColor("#7F7F7F"));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        // The middle row is drawn 1.2 times larger, and onMeasure sizes the view from this paint.
        selectedPaint.setTextSize(textSize * 1.2f);
        selectedPaint.setColor(Color.parseColor("#FC2048"));
        dividerPaint.setColor(Color.parseColor("#1F000000"));
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        setClickable(true);
    }

    /**
     * Shows values with the one at pickedIndex picked. An index outside the values (such as -1
     * for "not found") picks the nearest end. needRefresh also asks for a new layout.
     */
    public void setDisplayedValues(String[] values, int pickedIndex, boolean needRefresh) {
        displayedValues = values == null ? new String[0] : values.clone();
        // Reset before picking, so no partial drag from the old list carries over.
        scrollOffset = 0;
        setValue(pickedIndex);
        if (needRefresh) {
            requestLayout();
        }
    }

    public String[] getDisplayedValues() {
        return displayedValues.clone();
    }

    /**
     * The picked index.
     */
    public int getValue() {
        return value;
    }

    public void setValue(int index) {
        // Clamps into 0..length-1, e.g. index 5 on 3 values gives 2 and -1 gives 0; with no values
        // the bounds cross and the result is always 0.
        value = Math.max(0, Math.min(index, displayedValues.length - 1));
        invalidate();
    }

    /**
     * The picked text, or "" when there are no values.
     */
    public String getContentByCurrValue() {
        return displayedValues.length == 0 ? "" : displayedValues[value];
    }

    private float rowHeight() {
        // Content height split evenly into three rows; 0 before the first layout, which
        // onTouchEvent checks before turning a tap into a row.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / SHOWN_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = selectedPaint.getFontMetrics();
        // Asks for twice the larger font's line height per row, plus padding, e.g. a 25 px line
        // gives 150 px; resolveSize lets an exact or smaller parent size win.
        int wanted = (int) Math.ceil((metrics.bottom - metrics.top) * 2 * SHOWN_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerX = getWidth() / 2f;
        // Middle of the content area, 1.5 rows below the top padding; the two divider lines sit
        // half a row above and below it and frame the picked row.
        float centerY = getPaddingTop() + row * SHOWN_COUNT / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, dividerPaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, dividerPaint);
        // half is 2, so five slots are drawn: the three visible ones and one more at each side
        // that slides into view while dragging.
        int half = SHOWN_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = value + i;
            // Slots before the first or after the last value stay empty rather than wrapping
            // around.
            if (index < 0 || index >= displayedValues.length) {
                continue;
            }
            float y = centerY + i * row + scrollOffset;
            // The middle slot is highlighted only while it sits within half a row of the center.
            Paint paint = (i == 0 && Math.abs(scrollOffset) < row / 2) ? selectedPaint : normalPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Subtracting half of ascent plus descent (ascent is negative) centers the glyphs on y
            // instead of standing them on it.
            canvas.drawText(displayedValues[index], centerX, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or with no values, touches go to the default View handling and nothing is
        // picked.
        if (!isEnabled() || displayedValues.length == 0) {
            return super.onTouchEvent(event);
        }
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag; returning true on down is
                // what brings the following move and up events here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down shows earlier values, dragging up later ones.
                while (scrollOffset > row / 2 && value > 0) {
                    // Example with 60 px rows: an offset of 70 steps value back one and leaves 10,
                    // so the new middle row is drawn 10 px below center.
                    value--;
                    scrollOffset -= row;
                }
                while (scrollOffset < -row / 2 && value < displayedValues.length - 1) {
                    value++;
                    scrollOffset += row;
                }
                // No dragging past either end.
                if ((value == 0 && scrollOffset > 0) || (value == displayedValues.length - 1 && scrollOffset < 0)) {
                    scrollOffset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only if the release is within touchSlop of the press; row > 0
                // skips it while the view has no height.
                if (Math.abs(event.getY() - downY) < touchSlop && row > 0) {
                    // A tap on a row above or below the middle one picks it.
                    int rowIndex = (int) Math.floor((event.getY() - getPaddingTop()) / row) - SHOWN_COUNT / 2;
                    // Rows from the top floor to 0, 1, 2, so subtracting 1 gives -1, 0 or +1; e.g.
                    // 60 px rows, no padding, release at y 130 gives 2 - 1 = +1. A tap in the
                    // padding gives a larger step, which setValue clamps.
                    setValue(value + rowIndex);
                    performClick();
                }
                // Release always drops the partial drag, so the row last stepped to while dragging
                // is what stays picked.
                scrollOffset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only drops the partial offset; value keeps whatever the drag
                // already stepped to.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
