/*
 * Draws 31 evenly spaced white vertical lines, each 1dp thick, across the full width and height
 * like ruler ticks, splitting the width left over by the lines into 30 equal gaps.
 */
package com.pridenix.camerax.max.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;

public class IndicatorView extends View {

    public Paint paint;
    public float lineWidth;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white_fff));
        lineWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_1);

        paint.setStrokeWidth(lineWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        int count = 30;
        // Gap per slot after removing the width of all 31 lines, e.g. width 311px and lineWidth
        // 1px gives (311 - 31) / 30 ≈ 9.33px.
        float space = (width - (count + 1) * lineWidth) / count;
        for (int i = 0; i < count + 1; i++) {
            // Offsetting by half a line centers each stroke, so the first line is flush with the
            // left edge and the last ends exactly at the right edge.
            float cx = (lineWidth + space) * i + lineWidth / 2;

            canvas.drawLine(cx, 0, cx, height, paint);
        }

        super.onDraw(canvas);
    }
}
